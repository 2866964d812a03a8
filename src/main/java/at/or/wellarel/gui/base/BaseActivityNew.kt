/*
 * Gives activities helpers to swap the fragment shown in a container and to install a toolbar as
 * the action bar with an up button. updateToolbarStyle colors the action bar only if one exists,
 * for instance after initToolbar has run.
 */
package at.or.wellarel.gui.base

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

abstract class BaseActivityNew : AppCompatActivity() {
	fun showContentFragment(
		@IdRes container: Int,
		fragment: Fragment,
		fragmentTag: String? = null,
	) {
		// replace removes the fragments already in the container, and commit schedules the change
		// rather than running it at once, without adding it to the back stack.
		supportFragmentManager.beginTransaction()
			.replace(container, fragment, fragmentTag)
			.commit()
	}

	fun initToolbar(toolbar: Toolbar) {
		setSupportActionBar(toolbar)
		if (supportActionBar != null) {
			supportActionBar!!.setDisplayHomeAsUpEnabled(true)
			supportActionBar!!.setHomeButtonEnabled(true)
		}
	}

	fun initToolbar(@IdRes toolbarId: Int) {
		// An ID of -1 means there is no toolbar, so setup is skipped.
		if (toolbarId != -1) {
			// The cast fails if no view has this ID or the view is not a Toolbar.
			val toolbar = findViewById<View>(toolbarId) as Toolbar
			initToolbar(toolbar)
		}
	}

	fun updateToolbarStyle(
		@ColorRes statusbarColor: Int,
		@ColorRes toolbarColor: Int,
	) {
		if (window != null) {
			// Both arguments are color resource IDs, resolved against this activity's theme.
			window.statusBarColor = ContextCompat.getColor(this, statusbarColor)
		}
		if (supportActionBar != null) {
			supportActionBar!!.setBackgroundDrawable(
				ColorDrawable(ContextCompat.getColor(this, toolbarColor))
			)
		}
	}
}
