/*
 * Holds app-wide constants: server endpoint URLs, preference keys and values, notification ids and
 * a topic name. It also holds one mutable static list of subcategories that every caller in the
 * process shares.
 */
package in.raldaza.gofast.Utility;

import in.raldaza.gofast.Model.SubCategoryModel;

import java.util.ArrayList;

public class CommonString {

    /**
     * Each endpoint URL below is built once, when the class is initialised. Changing Base_url
     * afterwards does not update them. The system property gofast.base_url points them at another
     * server.
     */
    private static String Base_url = System.getProperty("gofast.base_url", "https://shop.example/gofast/Api/");

    public static String Login_API = Base_url+ "login";
    public static String Register_API = Base_url+ "registration";
    public static String verify_otp_API = Base_url+ "registration_verify";
    public static String all_category_API = Base_url+ "all_category";
    public static String Resend_OTP_API = Base_url+ "resend_otp";
    public static String all_subcategory_API = Base_url+ "all_subcategory";
    public static String all_product_API = Base_url+ "all_product";
    public static String place_order_API = Base_url+ "new_user_order";
    public static String fetch_banner_API = Base_url+ "banner";
    public static String fetch_support_API = Base_url+ "support_calls";
    public static String orders_user_API = Base_url+ "all_orders_ofuser";
    public static String refresh_Token_API = Base_url+ "update_device_info";
    public static String search_product_API = Base_url+ "search_products";
    public static String forget_password_API = Base_url+ "forget_possword";
    /**
     * This address is fixed and not built from Base_url, so the gofast.base_url property does not
     * change it.
     */
    public static String PRIVACY_POLICY_WEB_PAGE = "https://shop.example/gofast/policy.html";

    public static String IS_LOGGED_IN = "is_logged_in";
    public static String YES = "yes";
    public static String NO = "no";

    /**
     * There is one list for the whole process, and it is neither final nor synchronised, so any
     * code can replace or change it and every reader sees the result.
     */
    public static ArrayList<SubCategoryModel> arrayList_subcategory = new ArrayList<SubCategoryModel>();

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    /**
     * Posting a notification with an id already on screen replaces that notification, so two
     * distinct ids keep the plain and big-image notifications apart.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String TOPIC_GLOBAL = "global";

}
