/*
 * Callback that receives the Language chosen by the user.
 */
package ch.nth.infogate.interfaces;

import ch.nth.eurogate.common.data.languages.Language;

public interface LanguageSelectedListener {

	void onLanguageSelected(final Language language);
}
