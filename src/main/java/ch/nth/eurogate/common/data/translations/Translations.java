/*
 * Collects the string codes used to look up text in the translations data. Each value must equal
 * the code field of an entry in translations.json, matched exactly and case-sensitively by
 * TranslationsHolder's HashMap, and a code with no matching entry yields null from get. Keys
 * mostly follow dotted prefixes by area, though some segments use camelCase and a few are bare
 * words, so spelling must be copied as it stands.
 */
package ch.nth.eurogate.common.data.translations;

public class Translations {

    /**
     * Short keys under the label. prefix; more label keys such as label.send and label.tour appear
     * further down.
     */
    public static final String LABEL_IN = "label.in";
    public static final String LABEL_OUT = "label.out";


    /**
     * Keys under the menu. prefix; a second family of menu-style keys uses general.menue further
     * down, and each resolves only against its own entry in the data.
     */
    public static final String MENU_PROFILE = "menu.profile";
    public static final String MENU_LOGIN = "menu.login";
    public static final String MENU_LOGOUT = "menu.logout";
    public static final String MENU_SETTINGS = "menu.settings";
    public static final String MENU_MESSAGES = "menu.messages";
    public static final String MENU_TOUR_INFORMATION = "menu.tour.information";
    public static final String MENU_ABOUT = "menu.about";

    /**
     * The codes here do not always mirror the constant names, for example REGION_ENTERED maps to
     * beacon.region.entered and ALERT_DIALOG_ACTIVATE_TOURS has no dialog segment, so match data
     * by value.
     */
    public static final String ALERT_DIALOG_ACTIVATE_TOURS = "alert.activate.tours";
    public static final String BEACON_CHECK_TOUR_STATE = "beacon.check.tour.state";
    public static final String REGION_ENTERED = "beacon.region.entered";
    public static final String BEACON_SCAN_INFO = "beacon.scanInfo";
    public static final String BEACON_ACTIVATION_ZONE_PASSED = "beacon.activation.zone.passed";
    public static final String DIALOG_POSITIVE_BTN_TEXT = "dialog.positive.button";
    public static final String DIALOG_NEGATIVE_BTN_TEXT = "dialog.negative.button";
    public static final String MESSAGE_NO_MESSAGES = "message.no.messages";
    public static final String NEWS_NO_NEWS = "news.no.news";
    public static final String CHECK_IN_TO_TERMINAL = "check.in.to.terminal";
    public static final String PROCEED_TO = "proceed.to";
    public static final String GENERAL_1STWEEK = "general.1stweek";
    public static final String GENERAL_WEEKS = "general.weeks";
    public static final String GENERAL_WEEK = "general.week";
    public static final String GENERAL_HISTORY = "general.history";
    /**
     * These two codes resolve to whatever text the data holds for them; nothing in the holder
     * checks the returned text, and get returns null if the entry is missing.
     */
    public static final String GENERAL_DATE_FORMAT_DAY = "general.dateformat.day";
    public static final String GENERAL_DATE_FORMAT_DAY_MINUTE = "general.dateformat.dayMinute";
    /**
     * The menue spelling is part of each key and must match the data exactly; changing it here
     * alone would make every lookup of these codes return null.
     */
    public static final String GENERAL_MENUE_WEBCAM = "general.menueWebCam";
    public static final String GENERAL_MENUE_BEACON = "general.menueBeacon";
    public static final String GENERAL_MENUE_CONTAINER = "general.menueContainer";
    public static final String GENERAL_MENUE_SETTINGS = "general.menueSettings";
    public static final String GENERAL_MENUE_PROFILE = "general.menueProfile";
    public static final String GENERAL_MENUE_ABOUT = "general.menueAbout";
    public static final String GENERAL_MENUE_NEWS = "general.menueNews";
    public static final String GENERAL_MENUE_SAILING_LIST = "general.menueSailinglist";
    /**
     * Bare one-word keys with no prefix.
     */
    public static final String OK = "ok";
    public static final String NO_CONNECTION = "noconnection";
    /**
     * TRUE and FALSE equal Boolean.toString output, so text produced from a boolean matches one of
     * these two codes directly.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String GENERAL_MENUE_TERMINAL_INFO = "general.menueTerminalInfo";
    public static final String SERVER_NOT_AVAILABLE = "servernotavailable";
    /**
     * Keys under container.; most later segments are camelCase, while the three position keys add
     * a further dotted level.
     */
    public static final String CONTAINER_SEARCH = "container.search";
    public static final String CONTAINER_ISO_CODE = "container.isoCode";
    public static final String CONTAINER_LOCKED = "container.locked";
    public static final String CONTAINER_TYPE = "container.type";
    public static final String CONTAINER_LENGTH = "container.length";
    public static final String CONTAINER_HEIGHT = "container.height";
    public static final String CONTAINER_SHIPPING_LINE = "container.shippingLine";
    public static final String CONTAINER_RELEASEMENT_EXISTS = "container.releasementExists";
    public static final String CONTAINER_LINE_BOOKING_EXISTS = "container.lineBookingExists";
    public static final String CONTAINER_LAC_EXISTS = "container.lacExists";
    public static final String CONTAINER_EXPORT_CUSTOMS_CLEARANCE = "container.exportCustomsClearance";
    public static final String CONTAINER_OVERSIZE = "container.oversize";
    public static final String CONTAINER_DANGEROUS_GOOD = "container.dangerousGood";
    public static final String CONTAINER_FULL_EMPTY = "container.fullEmpty";
    public static final String CONTAINER_ETA = "container.eta";
    public static final String CONTAINER_NOT_FOUND = "container.notfound";
    public static final String CONTAINER_POSITION_BACK = "container.position.back";
    public static final String CONTAINER_POSITION_MIDDLE = "container.position.middle";
    public static final String CONTAINER_POSITION_FRONT = "container.position.front";
    public static final String CONTAINER_PLAIN_SCREEN = "container.plainScreen";
    /**
     * Longer key with its own infogate.mobile.container. prefix, unlike the container. keys around
     * it.
     */
    public static final String INFOGATE_MOBILE_CONTAINER_CONFIRM_NOT_FOUND = "infogate.mobile.container.confirmNotfound";
    public static final String CONTAINER_CANNOT_FETCHDATA = "container.cannotFetchData";
    public static final String CONTAINER_GROSS = "container.gross";
    public static final String WEBCAM_PLAIN_SCREEN = "webcam.plainScreen";
    /**
     * Keys under login.; LOGIN_SELECT_LANGUAGE and LOGIN_LANGUAGE_SELECTION below hold the same
     * code, so both resolve to one entry.
     */
    public static final String LOGIN_USERNAME = "login.username";
    public static final String LOGIN_PASSWORD = "login.password";
    public static final String LOGIN_LOGIN = "login.login";
    public static final String LOGIN_SELECT_LANGUAGE = "login.selectLanguage";
    public static final String LOGIN_SKIP_LOGIN = "login.skipLogin";
    public static final String LOGIN_USER_LOGIN = "login.userLogin";
    public static final String LOGIN_REGISTER = "login.register";
    /**
     * The only login key with a further dotted level instead of a camelCase last part.
     */
    public static final String LOGIN_RESET_PASSWORD = "login.reset.password";
    public static final String LOGIN_CANNOT_LOGIN = "login.cannotLogin";
    public static final String LOGIN_CANCEL = "login.cancel";
    public static final String LOGIN_USER = "login.user";
    public static final String LOGIN_LANGUAGE = "login.language";
    public static final String LOGIN_HEADER = "login.header";
    public static final String LOGIN_LANGUAGE_SELECTION = "login.selectLanguage";
    /**
     * More keys under label., including activate and deactivate variants for tours.
     */
    public static final String LABEL_SEND = "label.send";
    public static final String LABEL_ADD = "label.add";
    public static final String LABEL_TOUR = "label.tour";
    public static final String LABEL_TOUR_ACTIVATE = "label.tour.activate";
    public static final String LABEL_TOUR_DEACTIVATE = "label.tour.deactivate";
    /**
     * One key per tour state under tour.state.; adding a state needs both a constant here and a
     * matching entry in the data, or get returns null.
     */
    public static final String TOUR_STATE_ACTIVE = "tour.state.active";
    public static final String TOUR_STATE_PROCESSED = "tour.state.processed";
    public static final String TOUR_STATE_CANCELED = "tour.state.canceled";
    public static final String TOUR_STATE_ERROR = "tour.state.error";
    public static final String TOUR_STATE_PROCESSABLE = "tour.state.processable";
    public static final String TOUR_STATE_UNAVAILABLE = "tour.state.unavailable";
    public static final String TOUR_NO_TOURS = "tour.no.tours";
    /**
     * SUBMIT is another bare key; the two add. keys follow the dotted lowercase style.
     */
    public static final String SUBMIT = "submit";
    public static final String ADD_TOUR_NUMBER = "add.tour.number";
    public static final String ADD_CONTAINER_ID = "add.container.id";
    /**
     * Keys under error.; more of them are spread through the profile, register and later groups.
     */
    public static final String ERROR_USERNAME_OR_PASSWORD_INCORRECT = "error.username.or.password.incorrect";
    public static final String ERROR_CONTAINER_MISSING = "error.container.missing";
    public static final String ERROR_CONTAINER_WRONG = "error.container.wrong";
    public static final String ERROR_TOUR_NOT_FOUND = "error.tour.not.found";
    /**
     * Keys under about.; the text they resolve to lives in the translations data, not here.
     */
    public static final String ABOUT_PROGRAM_VERSION = "about.programversion";
    public static final String ABOUT_MAIL = "about.mail";
    public static final String ABOUT_LINK = "about.link";
    /**
     * Keys under settings.; five end in .label while SETTINGS_RESET_TO_OUTSIDE_LABEL's code does
     * not, so the constant name is no guide to the key.
     */
    public static final String SETTINGS_UPDATE_FREQUENCY_LABEL = "settings.update.frequency.label";
    public static final String SETTINGS_TOUR_DELETION_LABEL = "settings.tour.deletion.label";
    public static final String SETTINGS_MESSAGE_AGING_LABEL = "settings.message.aging.label";
    public static final String SETTINGS_RESET_TO_OUTSIDE_LABEL = "settings.reset.to.outside";
    public static final String SETTINGS_LANGUAGE_LABEL = "settings.language.label";
    public static final String SETTINGS_RECEIPTS_TO_MAIL_LABEL = "settings.receipts.to.mail.label";
    public static final String PROFILE_EDIT = "profile.edit";
    public static final String PROFILE_LOGOUT = "profile.logout";
    public static final String ERROR_SERVER_FAILURE = "error.server.failure";
    public static final String PROFILE_EDIT_SUCCESS = "profile.edit.success";
    /**
     * The ProfileTO. keys start with an upper-case segment, and since map lookups are
     * case-sensitive that case must be kept.
     */
    public static final String PROFILE_BIRTH_DATE = "ProfileTO.birthdate";
    public static final String PROFILE_TO_NAME = "ProfileTO.name";
    public static final String PROFILE_TO_EMAIL = "ProfileTO.email";
    public static final String PROFILE_TO_ID = "ProfileTO.id";
    public static final String PROFILE_TO_PHONE = "ProfileTO.phone";
    public static final String ERROR_NOT_AUTHORIZED = "error.not.authorized";
    public static final String RESET_PASSWORD_SUCCESS = "reset.password.success";
    public static final String ERROR_USERNAME_INCORRECT = "error.username.incorrect";
    public static final String ERROR_PASSWORD_LENGTH = "error.password.length";
    public static final String ERROR_PASSWORD_MISMATCH = "error.password.mismatch";
    public static final String ERROR_REGISTRATION_FAILED = "error.registration.failed";
    /**
     * Keys under register.; userId and truckId are camelCase while the rest are lowercase, and the
     * two gender values add a third level.
     */
    public static final String REGISTER_FIRST_NAME = "register.first.name";
    public static final String REGISTER_LAST_NAME = "register.last.name";
    public static final String REGISTER_USER_ID = "register.userId";
    public static final String REGISTER_MOBILE_PHONE = "register.mobile.phone";
    public static final String REGISTER_TRUCK_ID = "register.truckId";
    public static final String REGISTER_GENDER = "register.gender";
    public static final String REGISTER_PIN = "register.pin";
    public static final String REGISTER_GENDER_FEMALE = "register.gender.female";
    public static final String REGISTER_GENDER_MALE = "register.gender.male";
    public static final String REGISTER_LICENCE_PLATE = "register.licence.plate";
    public static final String REGISTER_PASSWORD_CONFIRMATION = "register.password.confirmation";
    public static final String REGISTER_SUCCESS = "register.success";
    /**
     * Errors for changing a tour's state, kept apart from the earlier error. keys.
     */
    public static final String ERROR_ACTIVATING_TOUR = "error.activating.tour";
    public static final String ERROR_DEACTIVATING_TOUR = "error.deactivating.tour";
    /**
     * The APP_STATE constants point at activity.state. codes and the ACTIVITY_STATE constants at
     * app.state. codes, so use the values, not the names, when matching entries in the data.
     */
    public static final String APP_STATE_OUTSIDE = "activity.state.outside";
    public static final String APP_STATE_INSIDE = "activity.state.inside";
    public static final String ACTIVITY_STATE_PREPARATION = "app.state.preparation";
    public static final String ACTIVITY_STATE_PROCESSING = "app.state.processing";
    public static final String ACTIVITY_STATE_LEAVING = "app.state.leaving";
    /**
     * Four codes under push.notification., each a separate entry in the data.
     */
    public static final String PUSH_NOTIFICATION_REST = "push.notification.rest";
    public static final String PUSH_NOTIFICATION_CHANGED_CHASSIS = "push.notification.changed.chassis";
    public static final String PUSH_NOTIFICATION_NEW_MESSAGE = "push.notification.new.message";
    public static final String PUSH_NOTIFICATION_REVOKED_TOUR = "push.notification.revoked.tour";
    /**
     * Keys under terminal.; all use camelCase after the prefix, including the upper-case US in
     * contactCallUSOn, which must be matched exactly.
     */
    public static final String TERMINAL_LOCATION_DETAILS = "terminal.locationDetails";
    public static final String TERMINAL_CONTACT_URL = "terminal.contactUrl";
    public static final String TERMINAL_CONTACT_US = "terminal.contactUs";
    public static final String TERMINAL_CONTACT_TIMES = "terminal.contactTimes";
    public static final String TERMINAL_CONTACT_CALL_US_ON = "terminal.contactCallUSOn";
    public static final String TERMINAL_CONTACT_PHONE = "terminal.contactPhone";
    public static final String TERMINAL_CONTACT_FAX = "terminal.contactFax";
    public static final String TERMINAL_CONTACT_EMAIL = "terminal.contactEmail";
    /**
     * Further error keys; the .var variant is a separate entry from the plain mandatory-field key,
     * and each needs its own text in the data.
     */
    public static final String ERROR_PASSWORD_INCORRECT = "error.password.incorrect";
    public static final String ERROR_MANDATORY_FIELD_MISSING = "error.mandatory.field.missing";
    public static final String ERROR_MANDATORY_FIELD_MISSING_VAR = "error.mandatory.field.missing.var";
    public static final String ERROR_TEU_COUNT_EXCEEDED = "error.teu.count.exceeded";
    /**
     * Bare key with no prefix, like ok and submit.
     */
    public static final String INGATE = "ingate";

    /**
     * Same code as NO_CONNECTION; changing one value without the other would make the two
     * constants find different entries.
     */
    public static final String NOCONNECTION = "noconnection";
    /**
     * Keys under sailinglist.; each names one field in camelCase, with Tfc kept as written.
     */
    public static final String SAILING_LIST_AGENT_NAME = "sailinglist.agentName";
    public static final String SAILING_LIST_ARRIVAL_VOYAGE_ID = "sailinglist.arrivalVoyageId";
    public static final String SAILING_LIST_ARRIVAL_VOYAGE_TFC_ID = "sailinglist.arrivalVoyageTfcId";
    public static final String SAILING_LIST_BERTH = "sailinglist.berth";
    public static final String SAILING_LIST_DELIVERY_START = "sailinglist.deliveryStart";
    public static final String SAILING_LIST_DEPARTURE_VOYAGE_ID = "sailinglist.departureVoyageId";
    public static final String SAILING_LIST_DEPARTURE_VOYAGE_TFC_ID = "sailinglist.departureVoyageTfcId";
    public static final String SAILING_LIST_ETA = "sailinglist.eta";
    public static final String SAILING_LIST_ETD = "sailinglist.etd";
    public static final String SAILING_LIST_VESSEL_NAME = "sailinglist.vesselName";
    public static final String SAILING_LIST_VOYAGE_STATUS = "sailinglist.voyageStatus";

    /**
     * The empty-state key for this group uses a dotted tail, unlike the field keys above.
     */
    public static final String SAILINGLIST_NO_SAILINGLIST = "sailinglist.no.sailinglist";
    /**
     * Keys under locationAlert.; the constant names are lower case and do not always mirror the
     * code, for example location_alert_permission_required maps to permissionRequest.
     */
    public static final String location_alert_title = "locationAlert.title";
    public static final String location_alert_location_services_disabled = "locationAlert.locationServicesDisabled";
    public static final String location_alert_permission_required = "locationAlert.permissionRequest";
    public static final String location_alert_permission_denied = "locationAlert.permissionDenied";
    /**
     * The permanently-denied case has separate title and message codes, so each needs its own
     * entry in the data.
     */
    public static final String location_alert_permission_permanently_denied_title = "locationAlert.permissionPermanentlyDeniedTitle";
    public static final String location_alert_permission_permanently_denied_message = "locationAlert.permissionPermanentlyDeniedMessage";
    public static final String location_alert_open_settings = "locationAlert.openSettings";
    public static final String location_alert_accuracy_disabled = "locationAlert.accuracyDisabled";


}
