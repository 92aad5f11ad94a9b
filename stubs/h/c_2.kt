// Stand-in for the activity library's photo picker contracts (one item, several items).
package h

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

open class c_2 {
    open fun a(activity: Activity, request: g.k_2): Intent =
        Intent(MediaStore.ACTION_PICK_IMAGES).setType(request.a as String?)

    object b_2 {
        /** Images and videos. */
        const val a = "*/*"
    }
}

class b_2(val limit: Int) : c_2() {
    override fun a(activity: Activity, request: g.k_2): Intent =
        super.a(activity, request).putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, limit)
}
