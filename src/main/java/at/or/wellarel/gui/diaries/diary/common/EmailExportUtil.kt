package at.or.wellarel.gui.diaries.diary.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri

import androidx.core.content.FileProvider

import at.or.wellarel.R

import com.github.mikephil.charting.charts.LineChart

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import timber.log.Timber

object EmailExportUtil {
	private const val LOG_TAG = "EmailExportUtil"
	private const val CHART_FILE = "tagebuch_diagramm.png"
	private const val TEXT_FILE = "tagebuch_export.txt"

	@JvmStatic
	@Throws(SecurityException::class)
	fun startEmailExport(
		ctx: Context,
		chartView: LineChart,
		subject: String,
		body: String,
		textfileContent: String?,
	) {
		// Only IOException is caught and logged, so a failed export gives no feedback;
		// SecurityException and other runtime exceptions reach the caller.
		try {
			val chartUri = createChartBitmap(ctx, chartView)
			// Null or empty content attaches only the chart.
			val txtUri = if (!textfileContent.isNullOrEmpty()) {
				createTextfile(ctx, textfileContent)
			} else null;

			val email = Intent(Intent.ACTION_SEND_MULTIPLE)
			email.type = if (txtUri != null) "*/*" else "image/png"
			email.putExtra(Intent.EXTRA_SUBJECT, subject)
			email.putExtra(Intent.EXTRA_TEXT, body)
			// Lets the receiving app read the FileProvider content URIs in EXTRA_STREAM.
			email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

			val paths = ArrayList<Uri>()
			paths.add(chartUri)
			if (txtUri != null) paths.add(txtUri)
			email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, paths)

			ctx.startActivity(
				Intent.createChooser(
					email,
					ctx.getString(R.string.common_email_send)
				)
			)
		} catch (e: IOException) {
			Timber.tag(LOG_TAG).e(e, "Could not start e-mail export.")
		}
	}

	/**
	 * Renders the chart view as a bitmap and saves it to external storage.
	 *
	 * @param chartView the line chart view
	 * @return the content URI of the saved image
	 * @throws IOException if the image could not be saved
	 */
	@Throws(IOException::class)
	private fun createChartBitmap(ctx: Context, chartView: LineChart): Uri {
		// The file has a fixed name in the app-specific external directory, so each export
		// overwrites the previous one.
		val file = File(exportDirectory(ctx), CHART_FILE)
		FileOutputStream(file).use { fOut ->
			// createBitmap throws if the chart has zero width or height, so the chart must already be
			// laid out.
			val bitmap = Bitmap.createBitmap(
				chartView.width, chartView.height,
				Bitmap.Config.ARGB_8888
			)
			val canvas = Canvas(bitmap)
			chartView.draw(canvas)

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)

			fOut.flush()
		}

		// The authority must match the FileProvider declared with packageName + ".fileprovider".
		val uriToImage = FileProvider.getUriForFile(
			ctx,
			ctx.applicationContext.packageName + ".fileprovider",
			file
		)
		return uriToImage
	}

	/**
	 * Save the text export to external storage, and returns
	 * the file URI that can then be shared with external apps
	 * through [FileProvider].
	 *
	 * @param ctx application context
	 * @param textfileContent the text content
	 * @return Uri of the new file
	 */
	@Throws(IOException::class)
	private fun createTextfile(ctx: Context, textfileContent: String): Uri {
		val file = File(exportDirectory(ctx), TEXT_FILE)
		FileOutputStream(file).use { fOut ->
			fOut.write(textfileContent.toByteArray(Charsets.UTF_8))

			fOut.flush()
		}

		val textUri = FileProvider.getUriForFile(
			ctx,
			ctx.applicationContext.packageName + ".fileprovider",
			file
		)
		return textUri
	}

	@Throws(IOException::class)
	private fun exportDirectory(ctx: Context): File {
		// Null means external storage is unavailable; the IOException makes startEmailExport log
		// and return without sending.
		return ctx.getExternalFilesDir(null)
			?: throw IOException("External storage is not available.")
	}
}
