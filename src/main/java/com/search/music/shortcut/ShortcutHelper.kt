/*
 * Creates launcher shortcuts for the music app: four fixed dynamic shortcuts, and pinned shortcuts
 * for a single Shortcutable item on request. One ShortcutHelper, reached through instance, uses
 * the application as its context. requestPinShortcut hands the item to MusicUtils for an icon
 * bitmap. The callback then reaches createPinnedShortcut, which builds a MainAct launch intent
 * plus a ShortCutReceiver callback and asks the launcher to pin it if isPinShortcutSupported
 * agrees. addAppShortcuts publishes the dynamic set only when PreferenceHelper reports an update
 * is needed, and marks it saved after success.
 */
package com.search.music.shortcut

import ads.MusicUtils
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.blankj.utilcode.util.ToastUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.search.music.BaseApplication
import com.search.music.R
import com.search.music.data.local.preference.PreferenceHelper
import com.search.music.data.models.Shortcutable
import com.search.music.ui.main.MainAct

/**
 * The private constructor keeps creation inside the companion, so callers share the single object
 * returned by instance.
 */
class ShortcutHelper private constructor() {
    /**
     * Lazy, so the application is looked up on first use rather than at construction; the !!
     * throws if getInstance returns null at that point.
     */
    private val appLazy = lazy { BaseApplication.getInstance()!! }
    private val context get() = appLazy.value

    /**
     * A null item is ignored. Otherwise MusicUtils.loadShortcutIcon delivers the bitmap to its
     * callback, and the pin request is built there.
     */
    fun requestPinShortcut(shortcutable: Shortcutable?) {
        if (shortcutable == null) return
        (context as? MainAct)?.hideLoading()
        MusicUtils.loadShortcutIcon(shortcutable) { icon -> createPinnedShortcut(this@ShortcutHelper, shortcutable, icon) }
    }

    /**
     * Every shortcut built below targets ReceiveActionAppShortcutActivity with the same action. It
     * carries an extra under the key ACTION_FROM_APP_SHORTCUT whose value equals the shortcut id,
     * so the activity can tell them apart.
     */
    fun addAppShortcuts(context: Context) {
        // Returns early when the preference says the shortcuts are already current, so repeated
        // calls do no work.
        if (!PreferenceHelper.needsShortcutUpdate(context)) return
        try {
            val intent1 = Intent(context, ReceiveActionAppShortcutActivity::class.java)
            intent1.setAction("ACTION_FROM_APP_SHORTCUT")
            intent1.putExtra("ACTION_FROM_APP_SHORTCUT", "APP_SHORTCUT_CONTINUE_PLAY")
            val shortcutInfo1 = ShortcutInfoCompat.Builder(context, "APP_SHORTCUT_CONTINUE_PLAY")
                .setShortLabel(context.getString(R.string.continue_playing))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_continue))
                .setIntent(intent1)
                .build()

            val intent4 = Intent(context, ReceiveActionAppShortcutActivity::class.java)
            intent4.setAction("ACTION_FROM_APP_SHORTCUT")
            intent4.putExtra("ACTION_FROM_APP_SHORTCUT", "APP_SHORTCUT_PLAY_RECENTLY_ADDED")
            val shortcutInfo4 = ShortcutInfoCompat.Builder(context, "APP_SHORTCUT_PLAY_RECENTLY_ADDED")
                .setShortLabel(context.getString(R.string.last_added))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_recently_added))
                .setIntent(intent4)
                .build()

            val intent3 = Intent(context, ReceiveActionAppShortcutActivity::class.java)
            intent3.setAction("ACTION_FROM_APP_SHORTCUT")
            intent3.putExtra("ACTION_FROM_APP_SHORTCUT", "APP_SHORTCUT_PLAY_MOST_PLAYED")
            val shortcutInfo3 = ShortcutInfoCompat.Builder(context, "APP_SHORTCUT_PLAY_MOST_PLAYED")
                .setShortLabel(context.getString(R.string.most_played))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_most_played))
                .setIntent(intent3)
                .build()

            val intent2 = Intent(context, ReceiveActionAppShortcutActivity::class.java)
            intent2.setAction("ACTION_FROM_APP_SHORTCUT")
            intent2.putExtra("ACTION_FROM_APP_SHORTCUT", "APP_SHORTCUT_PLAY_SHUFFLE_ALL")
            val shortcutInfo2 = ShortcutInfoCompat.Builder(context, "APP_SHORTCUT_PLAY_SHUFFLE_ALL")
                .setShortLabel(context.getString(R.string.shuffle_all))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_shuffle))
                .setIntent(intent2)
                .build()

            // The list order is continue, shuffle, most played, recently added, which differs from
            // the order the items are built in. Ids already present as dynamic shortcuts are
            // updated rather than duplicated.
            ShortcutManagerCompat.addDynamicShortcuts(context, listOf(shortcutInfo1, shortcutInfo2, shortcutInfo3, shortcutInfo4))
            // Saved only after addDynamicShortcuts succeeds; a throw skips this line, so the next
            // call tries again.
            PreferenceHelper.saveAppShortcutInfo(context)
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    companion object {
        /**
         * The single ShortcutHelper is created lazily on the first read of instance.
         */
        private val instanceLazy = lazy { ShortcutHelper() }
        @JvmStatic
        val instance: ShortcutHelper get() = instanceLazy.value
        /**
         * Legacy launcher permission and broadcast action, used only by the pre-Oreo branch of
         * isPinShortcutSupported.
         */
        private val installShortcutPermission = "com.android.launcher.permission.INSTALL_SHORTCUT"
        private val installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT"


        /**
         * On Oreo and later the answer comes straight from ShortcutManager. Earlier versions
         * require the legacy install permission and a default home launcher that declares a
         * matching install receiver.
         */
        fun isPinShortcutSupported(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val shortcutManger = context.getSystemService(ShortcutManager::class.java)
                return shortcutManger!!.isRequestPinShortcutSupported
            }
            val result = ContextCompat.checkSelfPermission(context, installShortcutPermission)
            if (result != PackageManager.PERMISSION_GRANTED) return false
            val pm = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // Resolving MAIN with CATEGORY_HOME finds the home launcher; a null result makes
            // defaultLauncher null and the method return false.
            val selector: ResolveInfo? = pm.resolveActivity(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            val defaultLauncher = if (selector != null) selector.activityInfo.packageName else null
            return if (defaultLauncher == null) false else {
                // Only receivers belonging to the default launcher's package are considered;
                // receivers from other packages are skipped.
                val receivers = context.packageManager.queryBroadcastReceivers(Intent(installShortcutAction), 0)
                for (resolveInfo in receivers) {
                    if (resolveInfo.activityInfo.packageName == defaultLauncher) {
                        val info = resolveInfo.activityInfo
                        // The first matching receiver decides the result: if it is not exported,
                        // the method returns false without checking any other matching receiver.
                        if (!info.exported) return false
                        val permission = info.permission
                        // An empty required permission, or one equal to the install permission,
                        // means this app can send the broadcast. Any other permission keeps the
                        // loop searching.
                        if (TextUtils.isEmpty(permission) || installShortcutPermission == permission) {
                            return true
                        }
                    }
                }
                false
            }
        }

        /**
         * Sits in the companion and takes the helper explicitly, so it uses helper.context in
         * place of instance state.
         */
        private fun createPinnedShortcut(helper: ShortcutHelper, shortcutable: Shortcutable, bitmap: Bitmap) {
            try {
                var intentFlags = 0
                val intent = Intent(helper.context, MainAct::class.java)
                intent.setAction("com.search.music.shortcut.ACTION_SHORTCUT")
                intent.putExtra("EXTRA_SHORTCUT_TYPE", shortcutable.type.toInt())
                // removePrefix strips the type's string form from uniqueId. For example, type text
                // "X" and id "X42" give "42"; an id that lacks that prefix passes through
                // unchanged.
                intent.putExtra("EXTRA_ID", shortcutable.uniqueId.removePrefix(shortcutable.type.toString()))
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                // The shortcut id is the full uniqueId, so pinning the same item again reuses one
                // id. The launch intent carries only the type number and the stripped id.
                val shortcutInfo = ShortcutInfoCompat.Builder(helper.context, shortcutable.uniqueId)
                    .setActivity(ComponentName(helper.context, MainAct::class.java))
                    .setIcon(IconCompat.createWithBitmap(bitmap))
                    .setShortLabel(shortcutable.label)
                    .setIntent(intent)
                    .build()

                // The callback broadcast carries only the type number, not the item id.
                val callbackIntent = Intent(helper.context, ShortCutReceiver::class.java)
                callbackIntent.setAction("com.search.music.shortcut.ACTION_SHORTCUT")
                callbackIntent.putExtra("EXTRA_SHORTCUT_TYPE", shortcutable.type.toInt())

                // Request code 0 with FLAG_UPDATE_CURRENT means every pin request reuses one
                // PendingIntent, and its extras are replaced by the latest request.
                intentFlags = intentFlags or PendingIntent.FLAG_UPDATE_CURRENT
                // API levels above R require an explicit mutability flag on PendingIntent, so
                // FLAG_MUTABLE is added only there.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    intentFlags = intentFlags or PendingIntent.FLAG_MUTABLE
                }
                val shortcutCallbackIntent = PendingIntent
                    .getBroadcast(helper.context, 0, callbackIntent, intentFlags)
                (helper.context as? MainAct)?.showLoading()
                // When pinning is unsupported, the user only sees a toast and no request is made.
                // The intentSender lets the launcher fire the ShortCutReceiver broadcast after
                // pinning.
                if (isPinShortcutSupported(helper.context)) {
                    ShortcutManagerCompat.requestPinShortcut(helper.context, shortcutInfo, shortcutCallbackIntent.intentSender)
                } else ToastUtils.showShort(R.string.error_noneable_to_create_shortcut)
            } catch (e: Throwable) {
                // Any failure while building or requesting the shortcut shows the same toast as
                // the unsupported case and is reported to Crashlytics.
                ToastUtils.showShort(R.string.error_noneable_to_create_shortcut)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Broadcast target of the pin callback PendingIntent; it ignores a null intent.
     */
    class ShortCutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "com.search.music.shortcut.ACTION_SHORTCUT") {
            }
        }
    }

    enum class ShortcutType(private val value: Int) {
        /**
         * Declaration order and values differ: E_FOLDER has ordinal 4 but toInt() returns 5, while
         * E_GENRE has ordinal 5 and returns 4. Intent extras use toInt(), so ordinal must not
         * stand in for it.
         */
        E_ALL_SONG(0), E_ALBUM(1), E_ARTIST(2), E_PLAYLIST(3), E_FOLDER(5), E_GENRE(4);

        fun toInt(): Int {
            return value
        }

        companion object
    }
}
