/*
 * Starts the camera app with a new file from FileManager as the output, passed as a FileProvider
 * uri. The uri is kept in the companion, so it outlives this instance until the result comes back.
 * When the file cannot be created, the uri cannot be resolved or no camera app exists, the
 * listener gets a text instead of an exception.
 */
package club.dalvevan.eateryapp.usecases.library.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import club.dalvevan.eateryapp.R
import java.io.IOException
import javax.inject.Inject

/**
 * Takes a photo with the device's camera app into a file of FileManager. The camera app's answer
 * reaches the activity's onActivityResult with REQUEST_TAKE_PHOTO; on RESULT_OK the photo is at
 * photoUri (a content uri of the FileProvider with authority "<package>.fileprovider", which the
 * manifest declares with res/xml/camera_paths.xml).
 */
class CameraManager @Inject constructor(private val fileManager: FileManager) {

    interface OnCameraErrorListener {
        fun onCameraError(cameraError: String)
    }

    fun takePhoto(activity: Activity, listener: OnCameraErrorListener) {
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; the third catch handles it.
            val uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider",
                fileManager.createImageFile()
            )
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A file or uri failure leaves the previous value in place, but a missing camera app
            // still leaves the new one.
            photoUri = uri
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        } catch (e: ActivityNotFoundException) {
            listener.onCameraError(activity.getString(R.string.camera_not_found))
        } catch (e: IOException) {
            listener.onCameraError(activity.getString(R.string.camera_file_error))
        } catch (e: IllegalArgumentException) {
            listener.onCameraError(activity.getString(R.string.camera_file_error))
        }
    }

    companion object {
        const val REQUEST_TAKE_PHOTO = 2328

        /** Where the last photo asked for is written. */
        var photoUri: Uri? = null
            private set
    }
}
