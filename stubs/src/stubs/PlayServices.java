// PlayServices: the tests' stand-in for Google Play services (geofencing), which this machine lacks.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for Google Play services, which this machine lacks: the served location client binds
 * to it and adds its geofences, and it sends transitions to the client's PendingIntent with the
 * extras GeofencingEvent.fromIntent reads. Use with {@code @Config(shadows = PlayServices.class)}
 * and {@link #install()} in {@code @Before}.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    private static final String BROKER = "com.google.android.gms.common.internal.IGmsServiceBroker";
    private static final String CALLBACKS = "com.google.android.gms.common.internal.IGmsCallbacks";
    private static final String LOCATION = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    private static final String GEOFENCER_CALLBACKS = "com.google.android.gms.location.internal.IGeofencerCallbacks";
    private static final int GET_SERVICE = 46;
    private static final int ADD_GEOFENCES = 57;

    /** The last request added, and the PendingIntent its transitions go to. */
    public static GeofencingRequest request;
    public static PendingIntent pendingIntent;

    /**
     * Returns SUCCESS for any context and minimum version, with both arguments ignored; the real
     * GoogleApiAvailability checks the installed services and can return codes such as
     * SERVICE_MISSING or SERVICE_VERSION_UPDATE_REQUIRED.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    /** Makes the location service's bind intent reach this stand-in. */
    public static void install() {
        request = null;
        pendingIntent = null;
        Intent start = new Intent("com.google.android.location.internal.GoogleLocationManagerService.START")
                .setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName("com.google.android.gms", "GoogleLocationManagerService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                        if (code != GET_SERVICE) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        data.enforceInterface(BROKER);
                        IBinder callbacks = data.readStrongBinder();
                        reply.writeNoException();
                        call(callbacks, 1, CALLBACKS, p -> {
                            p.writeInt(ConnectionResult.SUCCESS);
                            p.writeStrongBinder(location);
                            p.writeInt(0);
                        });
                        return true;
                    }
                });
    }

    private static final Binder location = new Binder() {
        {
            attachInterface(null, LOCATION);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the add-geofences call is answered here; removing geofences and every other
            // location call go to Binder's default handling, unlike the real location service,
            // which serves them.
            if (code != ADD_GEOFENCES) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(LOCATION);
            request = data.readInt() != 0 ? GeofencingRequest.CREATOR.createFromParcel(data) : null;
            pendingIntent = data.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(data) : null;
            IBinder callbacks = data.readStrongBinder();
            reply.writeNoException();
            call(callbacks, 1, GEOFENCER_CALLBACKS, p -> {
                p.writeInt(0);
                p.writeStringArray(new String[0]);
            });
            return true;
        }
    };

    /** Sends one transition of the given added geofences, as the services report it. */
    public static void transition(int transition, Location triggering, String... zoneIds) throws Exception {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            for (String id : zoneIds) {
                if (geofence.getRequestId().equals(id)) {
                    geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence));
                }
            }
        }
        pendingIntent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", triggering));
    }

    private interface Writer {
        void write(Parcel parcel);
    }

    private static void call(IBinder binder, int code, String descriptor, Writer args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        args.write(data);
        binder.transact(code, data, reply, 0);
        data.recycle();
        reply.recycle();
    }
}
