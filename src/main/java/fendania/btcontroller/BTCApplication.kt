/*
 * Application subclass that, at process start, applies the theme saved under the "theme"
 * preference (or "default") and then initializes the Realm database.
 */
package fendania.btcontroller

import androidx.multidex.MultiDexApplication

import fendania.btcontroller.Database.DB
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Utils.ThemeHelper

class BTCApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        ThemeHelper.applyTheme(Prefs(applicationContext).getString("theme", "default"))
        DB.initRealm(applicationContext)
    }

}
