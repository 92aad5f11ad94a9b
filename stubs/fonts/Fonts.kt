// Stand-in for the font loading library's callback.
package fonts

import android.graphics.Typeface

class Fonts {
    fun interface Loader { fun onLoaded(typeface: Typeface) }
}
