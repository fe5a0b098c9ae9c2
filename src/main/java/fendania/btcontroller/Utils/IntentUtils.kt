/*
 * Starts activities from app code: an email chooser addressed to the support address, browser
 * views of fixed web pages, and the launcher home screen. Each method builds one Intent or hands a
 * link to SystemUtils.openLink, and returns nothing. If no activity can handle the Intent, the
 * email method and the two ACTION_VIEW methods post a UserAlertEvent on the default EventBus so
 * that a subscriber can show the message. launchHomeScreen only logs that case, and the link
 * methods leave it to SystemUtils.openLink. No state is shared except the TAG used for logging.
 */
package fendania.btcontroller.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

import fendania.btcontroller.Event.UserAlertEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.Utils.SystemUtils

/**
 * Util for some often used Intents
 *
 */
object IntentUtils {
    /**
     * Log tag for the link methods; launchHomeScreen logs under its own literal tag instead.
     */
    private val TAG = IntentUtils::class.java.simpleName

    //=================================================================================
    // Sending Emails
    //=================================================================================
    /**
     * Show Intent to send an email to our support address
     */
    @JvmStatic
    fun openSupportEmailIntent(activity: Activity, subject: String?) {
        val email = Intent(Intent.ACTION_SEND)
        // The message/rfc822 MIME type limits the chooser to apps that declare they handle mail.
        email.type = "message/rfc822"
        // EXTRA_EMAIL expects a String array of recipients, so the single support address is
        // wrapped in a one-element array.
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.support_email)))
        email.putExtra(Intent.EXTRA_SUBJECT, subject)
        // trimIndent strips the shared indentation and the leading and trailing blank lines, so
        // the body starts with the version line, then one blank line, then the localized prompt.
        email.putExtra(Intent.EXTRA_TEXT, """
                BTController version: 3.3.2-28
                
                ${activity.getString(R.string.mail_please_enter_below)}
                """.trimIndent())
        try {
            // Wrapping the Intent in a chooser makes the user pick a mail app each time, and
            // startActivity throws ActivityNotFoundException when nothing matches.
            activity.startActivity(Intent.createChooser(email, activity.getString(R.string.mail_share_send_mail)))
        } catch (e: ActivityNotFoundException) {
            // The alert is posted rather than shown here, so it appears only if some EventBus
            // subscriber handles UserAlertEvent.
            EventBus.getDefault().post(UserAlertEvent(
                    activity.getString(R.string.general_error),
                    activity.getString(R.string.mail_uri_no_client)))
        }
    }

    //=================================================================================
    // Tutorials and guides
    //=================================================================================
    /**
     * Opens the tutorials channel on youtube
     */
    @JvmStatic
    fun showTutorials(act: Context) {
        val tutUri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")
        val intent = Intent(Intent.ACTION_VIEW, tutUri)
        // The parameter is a plain Context, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            act.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            EventBus.getDefault().post(UserAlertEvent(
                    act.getString(R.string.general_error),
                    act.getString(R.string.dialog_url_no_browser)))
        }
    }

    /**
     * Same flow as showTutorials, but this method also accepts a null context.
     */
    @JvmStatic
    fun showRecommendedEmulators(context: Context?) {
        val emuUri = Uri.parse("https://vendor.example/btcontroller/getRecommendedEmulators.php")
        val intent = Intent(Intent.ACTION_VIEW, emuUri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // With a null context the ?. call skips startActivity, so nothing opens and no alert
            // is posted.
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            EventBus.getDefault().post(UserAlertEvent(
                    context?.getString(R.string.general_error),
                    context?.getString(R.string.dialog_url_no_browser)))
        }
    }

    fun openYoutubeLink(context: Context) {
        L.d(TAG, "Opening youtube link")
        SystemUtils.openLink("http://www.youtube.com/user/examplevendor", context)
    }

    fun showConnectionVideos(context: Context) {
        L.d(TAG, "Opening connecting youtube link")
        SystemUtils.openLink("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST_CONNECTING", context)
    }

    fun showCreatingVideos(context: Context) {
        L.d(TAG, "Opening creating videos link")
        SystemUtils.openLink("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST_CREATING", context)
    }

    fun showMappingVideos(context: Context) {
        L.d(TAG, "Opening mapping videos link")
        SystemUtils.openLink("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST_MAPPING", context)
    }

    @JvmStatic
    fun openYoutubeVideo(context: Context, id: String) {
        L.d(TAG, "Opening youtube video link: $id")
        // The id is inserted into the v query parameter as given, without URL encoding.
        SystemUtils.openLink("https://www.youtube.com/watch?v=$id", context)
    }

    //=================================================================================
    // Other
    //=================================================================================
    @JvmStatic
    fun openFacebookLink(context: Context) {
        L.d(TAG, "Opening facebook link")
        SystemUtils.openLink("https://www.facebook.com/ExamplePage", context)
    }

    @JvmStatic
    fun openFendaNiaWebsite(context: Context) {
        L.d(TAG, "Opening website link")
        SystemUtils.openLink("https://vendor.example", context)
    }

    @JvmStatic
    fun openConnectionGuide(context: Context?) {
        // All four connection guide methods log the same message, so the log does not show which
        // page was requested.
        L.d(TAG, "Opening connection guide website")
        SystemUtils.openLink("https://vendor.example/btcontroller/connectionGuide.php", context)
    }

    @JvmStatic
    fun openConnectionGuideWifi(context: Context?) {
        L.d(TAG, "Opening connection guide website")
        SystemUtils.openLink("https://vendor.example/btcontroller/connectionGuideWifi.html", context)
    }

    @JvmStatic
    fun openConnectionGuideBT(context: Context?) {
        L.d(TAG, "Opening connection guide website")
        SystemUtils.openLink("https://vendor.example/btcontroller/connectionGuideBT.html", context)
    }

    @JvmStatic
    fun openConnectionGuidePC(context: Context?) {
        L.d(TAG, "Opening connection guide website")
        SystemUtils.openLink("https://vendor.example/btcontroller/connectionGuidePC.html", context)
    }

    /**
     * Show Android's Home Screen
     * @param context Activity or Service context
     */
    @JvmStatic
    fun launchHomeScreen(context: Context) {
        L.d("LaunchHomeScreen", "Launching HOME")
        try {
            // ACTION_MAIN combined with CATEGORY_HOME resolves to the installed launcher.
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            // Assigning flags replaces any flags already set instead of adding to them, and
            // NEW_TASK lets a Service context start the launcher.
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(startMain)
        } catch (e: ActivityNotFoundException) {
            // Unlike the other methods, a failure here is only logged, and the user gets no alert.
            L.d("LaunchHomeScreen", "ActivityNotFoundException: " + e.message)
        }
    }
}
