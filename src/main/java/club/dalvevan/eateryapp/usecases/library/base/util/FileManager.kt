/*
 * Keeps image files in one folder under the cache directory: createImageFile gives the camera an
 * empty file, copyToCache copies a content uri into one, and clearImages deletes the folder.
 * createTempFile gives each file a unique name, so calls never overwrite each other's files.
 */
package club.dalvevan.eateryapp.usecases.library.base.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * Image files of the app, kept in the cache's "images" folder (the camera's photos and copies of
 * picked images made for upload).
 */
class FileManager @Inject constructor(private val context: Context) {

    /**
     * Built on each access, and mkdirs is called every time, so the folder exists again after
     * clearImages has removed it.
     */
    private val imagesDir: File
        get() = File(context.cacheDir, IMAGES_DIR).apply { mkdirs() }

    /** A new empty JPEG file for the camera to write its photo into. */
    fun createImageFile(): File = File.createTempFile("photo_", ".jpg", imagesDir)

    /**
     * Copies what the uri points at (a picked image or the camera's photo) into a new file, e.g.
     * for upload; null when it cannot be read.
     */
    fun copyToCache(uri: Uri): File? {
        // Only a png type keeps .png; any other type, or none, is saved as .jpg.
        val extension = if (context.contentResolver.getType(uri) == "image/png") ".png" else ".jpg"
        val file = File.createTempFile("upload_", extension, imagesDir)
        return try {
            val copied = context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            // A null stream from the resolver leaves the new file empty, so it is deleted rather
            // than returned.
            if (copied == null) null.also { file.delete() } else file
        } catch (e: IOException) {
            file.delete()
            null
        } catch (e: SecurityException) {
            file.delete()
            null
        }
    }

    /** Deletes every image file kept here. */
    fun clearImages() {
        File(context.cacheDir, IMAGES_DIR).deleteRecursively()
    }

    companion object {
        const val IMAGES_DIR = "images"
    }
}
