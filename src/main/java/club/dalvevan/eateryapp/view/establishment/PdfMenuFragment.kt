/*
 * When the view is created, it downloads the menu URL into a cache file on the IO dispatcher. It
 * then opens the file with PdfRenderer on the main thread and hands the renderer to PagesAdapter,
 * which draws each page into a bitmap as it is bound. The renderer is kept in a field so
 * onDestroyView can close it. A failed download or open shows the error view and is reported to
 * ErrorHandler.
 */
package club.dalvevan.eateryapp.view.establishment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.view.fragments.ContextFragment
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import java.io.File
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads the establishment's PDF menu into the cache and shows its pages one under another.
 */
class PdfMenuFragment : ContextFragment() {

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var renderer: PdfRenderer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_pdf_menu, container, false)
        val args = requireArguments()
        // getBundle always stores a URL; the non-null assertion throws if the fragment is created
        // without one.
        val url = args.getString(urlKey)!!
        // There is one file per establishment id; for example, id 42 gives menu_42.pdf. Each visit
        // downloads the menu again and overwrites the file.
        val file = File(appContext.cacheDir, "menu_${args.getString(establishmentIdKey)}.pdf")
        val progress = view.findViewById<View>(R.id.fragment_pdf_menu_progress)
        val pages = view.findViewById<RecyclerView>(R.id.fragment_pdf_menu_rv)
        pages.layoutManager = LinearLayoutManager(appContext)
        view.findViewById<View>(R.id.fragment_pdf_menu_back).setOnClickListener {
            findNavController().navigateUp()
        }
        // Tied to the view's lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                }
                // PdfRenderer needs a seekable descriptor, which is why the menu is downloaded
                // into a file first. Closing the renderer also closes this descriptor.
                val pdf = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
                renderer = pdf
                pages.adapter = PagesAdapter(pdf)
            } catch (e: Exception) {
                view.findViewById<View>(R.id.fragment_pdf_menu_error).visibility = View.VISIBLE
                errorHandler.handleInternalError(DataSourceError(-1, false, e))
            }
            // Runs after both success and failure, so the spinner is hidden either way.
            progress.visibility = View.GONE
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        renderer?.close()
        renderer = null
    }

    /**
     * Renders each page when it is bound, as wide as the screen, keeping the page's proportions.
     */
    private class PagesAdapter(private val pdf: PdfRenderer) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = pdf.pageCount

        /**
         * The root view of item_pdf_page is used directly as the ImageView in onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pdf_page, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // For example, a screen 1080 px wide and a 595×842 page give a 1080×1528 bitmap, with
            // integer division dropping the fraction.
            val width = holder.itemView.resources.displayMetrics.widthPixels
            // use closes the page before the next bind, because a PdfRenderer allows only one open
            // page at a time.
            pdf.openPage(position).use { page ->
                val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                // Pages with no background of their own would otherwise render onto transparent
                // pixels.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                (holder.itemView as ImageView).setImageBitmap(bitmap)
            }
        }
    }

    companion object {
        private const val urlKey = "menuPdfUrl"
        private const val establishmentIdKey = "establishmentId"

        fun getBundle(menuPdfUrl: String, establishmentId: String) = Bundle().apply {
            putString(urlKey, menuPdfUrl)
            putString(establishmentIdKey, establishmentId)
        }
    }
}
