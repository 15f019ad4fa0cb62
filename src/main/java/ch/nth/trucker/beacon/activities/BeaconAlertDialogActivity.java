/*
 * Shows an alert screen filled from intent extras. The direction value picks the background, the
 * arrow image and how the first message is aligned. The title, the button and the second message
 * are each hidden when their extra is null or empty. onCreate reads the extras, initUi binds and
 * fills the views, and the button's only action is to finish the activity.
 */
package ch.nth.trucker.beacon.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.trucker.R;

public class BeaconAlertDialogActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * These are the values expected in the extra_dialog_direction extra. Any other value,
     * including the default 0, leaves the layout's own background and image as inflated.
     */
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_TURN = 2;
    
    /**
     * Stays 0 when the direction key is missing, because Bundle.getInt returns 0 for an absent
     * key.
     */
    private int mDialogType = 0;
    private String mMessage;
    private String mMessage2;
    private String mTitle;
    private String mBtnText;
    private Button mBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity);

        // With no intent or no extras, the view stays as inflated, initUi is skipped and the
        // button gets no click listener.
        if (getIntent() == null)
        {
            return;
        }

        if (getIntent().getExtras() == null)
        {
            return;
        }

        mDialogType = getIntent().getExtras().getInt("extra_dialog_direction");
        mMessage = getIntent().getExtras().getString("extra_dialog_message");
        mMessage2 = getIntent().getExtras().getString("extra_dialog_message_2");
        mTitle = getIntent().getExtras().getString("extra_dialog_title");
        mBtnText = getIntent().getExtras().getString("extra_dialog_positive_btn");

        // initUi must run before the next line because it assigns mBtn. Swapping the two lines
        // would call setOnClickListener on a null field.
        initUi();

        mBtn.setOnClickListener(this);
    }

    private void initUi()
    {
        mBtn = findViewById(R.id.dialog_button);
        TextView message1 = findViewById(R.id.dialog_message);
        TextView message2 = findViewById(R.id.dialog_message_2);
        TextView title = findViewById(R.id.dialog_title);
        ImageView image = findViewById(R.id.dialog_image);
        LinearLayout layout = findViewById(R.id.dialog_layout);

        switch (mDialogType)
        {
            case DIRECTION_FORWARD:
                layout.setBackgroundResource(R.drawable.bg_directions_alert_green);
                image.setImageResource(R.drawable.ic_diretions_alert_arrow_up);
                // Forward centers the message both horizontally and vertically. Turn centers it
                // only vertically, so it is not centered horizontally.
                message1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                break;
            case DIRECTION_TURN:
                layout.setBackgroundResource(R.drawable.bg_directions_alert_red);
                image.setImageResource(R.drawable.ic_diretions_alert_arrow_right);
                message1.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }

        // TextUtils.isEmpty treats null and empty text alike, so a missing extra hides the view.
        if(TextUtils.isEmpty(mTitle))
        {
            title.setVisibility(View.GONE);
        }
        else
        {
            title.setText(mTitle);
        }

        // When the button is hidden, the finish path in onClick can no longer be reached.
        if(TextUtils.isEmpty(mBtnText))
        {
            mBtn.setVisibility(View.GONE);
        }
        else
        {
            mBtn.setText(mBtnText);
        }

        message1.setText(mMessage);
        if(TextUtils.isEmpty(mMessage2))
        {
            message2.setVisibility(View.GONE);
        }
        else
        {
            // Set visible explicitly so the text shows whatever visibility the view starts with.
            message2.setVisibility(View.VISIBLE);
            message2.setText(mMessage2);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            // This is the only click source registered, and its only action is to close the
            // activity.
            case R.id.dialog_button:
                finish();
                break;
        }
    }
}
