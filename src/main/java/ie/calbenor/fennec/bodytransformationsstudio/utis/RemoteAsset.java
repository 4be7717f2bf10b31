/*
 * Lists the image files the app looks for in its private data directory. Each constant holds a
 * file name, and getFile turns it into a File under the application's data directory. A null
 * context gives a null result, and a File is returned whether or not the file exists on disk.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import android.content.Context;

import java.io.File;

public enum RemoteAsset {

    SPLASH_SCREEN("splash.png"),
    FORM_HEADER("form_header_logo.png"),

    FORM_BG("form_bg.png"),
    FORM_FIELD_BG("form_field_bg.png"),
    FORM_FIELD_BG_FOCUS("form_field_bg_focus.png"),

    MENU_BG("menu_bg.png"),
    BACKGROUND("background.png"),
    ICON_MENU("icon_menu.png"),
    ICON_BACK("icon_back.png"),
    ICON_CLOSE("icon_close.png"),
    ICON_EMAIL("icon_email.png"),
    ICON_PHONE("icon_phone.png"),
    ICON_PASSWORD("icon_password.png"),
    ICON_PROFILE("icon_profile.png"),
    ICON_FORGOT("icon_forgot.png"),
    ICON_CARD("icon_card.png"),
    ICON_USER("icon_user.png"),

    ICON_PAY_CONFIRM_BOTTOM("icon_pay_confirm_bottom.png"),
    ICON_PAY_CONFIRM_TOP("icon_pay_confirm_top.png"),

    PLACEHOLDER_PROFILE("placeholder_profile.png"),
    PLACEHOLDER("placeholder.png"),
    PLACEHOLDER_AVATAR("placeholder_avatar.png"),

    MENU_ICON_CLASSES("menu_icon_classes.png"),
    MENU_ICON_BOOKING("menu_icon_booking.png"),
    MENU_ICON_NEWS("menu_icon_news.png"),
    MENU_ICON_TRAINERS("menu_icon_trainers.png"),
    MENU_ICON_CLUB_INFO("menu_icon_club_info.png"),
    MENU_ICON_FACILITIES("menu_icon_facilities.png"),
    MENU_INDICATOR("menu_icon_indicator.png"),

    EVENT_ICON_LEVEL("event_icon_level.png"),
    EVENT_ICON_SHARE("event_icon_share.png"),
    EVENT_ICON_REMIND("event_icon_remind.png"),

    CLUB_ICON_TWITTER("club_icon_twitter.png"),
    CLUB_ICON_EMAIL("club_icon_email.png"),
    CLUB_ICON_FACEBOOK("club_icon_facebook.png"),
    CLUB_ICON_PHONE("club_icon_phone.png"),

    NEWS_ICON_TIMER("news_icon_timer.png"),
    NEWS_ICON_TWITTER("news_icon_twitter.png"),
    NEWS_ICON_EMAIL("news_icon_email.png"),
    NEWS_ICON_FACEBOOK("news_icon_facebook.png");

    /**
     * The asset's file name, set once per constant; getName returns this, while the enum's own
     * name() still returns the constant name, such as SPLASH_SCREEN.
     */
    private String name;

    private RemoteAsset(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Worked example: FORM_BG resolves to the data directory path followed by form_bg.png;
     * creating the File neither checks for the file nor creates it.
     */
    public File getFile(Context context) {
        File result = null;
        // A null context returns null, so callers must check the result before using it.
        if(context != null) {
            result = new File(context.getApplicationInfo().dataDir, getName());
        }
        return result;
    }

}
