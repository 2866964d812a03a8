/*
 * Opens the URI's stream three times: once for the size only, once to decode with a power-of-two
 * sample size, and once for the EXIF orientation. The bitmap is then rotated and passed through
 * BitmapImageUtil.scaleBitmap for the final size.
 */
package at.or.wellarel.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

/**
 * Loads an image downsampled to about MAX_SIZE pixels on its longer side and turned upright by
 * its EXIF orientation.
 */
class ImageRotatory {
    companion object {
        private const val MAX_SIZE = 800

        @Throws(IOException::class)
        fun handleSamplingAndRotationBitmap(context: Context, selectedImage: Uri): Bitmap? {
            val resolver = context.contentResolver
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and
            // allocates no pixels.
            resolver.openInputStream(selectedImage).use { BitmapFactory.decodeStream(it, null, options) }

            // Worked example: a 3264x2448 image gives a sample size of 2, so it decodes at
            // 1632x1224, and scaleBitmap later brings it to 800x600.
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight)
            options.inJustDecodeBounds = false
            // Returns null when the stream cannot be decoded as a bitmap.
            val image = resolver.openInputStream(selectedImage).use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null

            val orientation = resolver.openInputStream(selectedImage).use {
                ExifInterface(it!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            // Sampling leaves the image larger than MAX_SIZE, so this scaling step sets the final
            // size after rotation.
            return BitmapImageUtil.scaleBitmap(rotateImage(image, degrees), MAX_SIZE)
        }

        /**
         * The largest power of two that keeps both sides at least MAX_SIZE pixels.
         */
        private fun calculateInSampleSize(width: Int, height: Int): Int {
            var inSampleSize = 1
            // Doubles the sample size only while both halved sides stay at or above MAX_SIZE, so
            // the shorter side decides. For example, 816 over 4 is 204, which is below 800, so a
            // 816-wide image stays at 1.
            while (width / (inSampleSize * 2) >= MAX_SIZE && height / (inSampleSize * 2) >= MAX_SIZE) {
                inSampleSize *= 2
            }
            return inSampleSize
        }

        private fun rotateImage(image: Bitmap, degrees: Float): Bitmap {
            // With no rotation the same bitmap is returned and not recycled.
            if (degrees == 0f) return image
            val matrix = Matrix()
            matrix.postRotate(degrees)
            val rotated = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
            // The source bitmap is recycled once the rotated copy exists, so only the returned
            // bitmap may be used afterwards.
            image.recycle()
            return rotated
        }
    }
}
