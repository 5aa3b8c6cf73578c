/*
 * Builds a horizontal pager, one page at a time, over the gallery URLs from its arguments and
 * scrolls it to the tapped position. Each page's transition name is its index, matching
 * GalleryAdapter, so a shared element transition can link the two screens. Whenever its view is
 * destroyed, it posts an Event to the activity-scoped SharedViewModel.
 */
package club.dalvevan.eateryapp.view.establishment.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import com.bumptech.glide.Glide
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * The establishment's gallery, one image per page, opened at the tapped image. Closing it tells
 * the details screen through SharedViewModel.onDetailsClosed.
 */
class RestaurantGalleryFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_restaurant_gallery, container, false)
        val args = requireArguments()
        // A missing list leaves the pager empty.
        val gallery = args.getStringArrayList(galleryKey) ?: arrayListOf()
        val pages = view.findViewById<RecyclerView>(R.id.fragment_restaurant_gallery_rv)
        pages.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        // Snaps each fling to a single page, so the list behaves like a pager.
        PagerSnapHelper().attachToRecyclerView(pages)
        pages.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = gallery.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_page, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The same name as the tapped image in the details gallery.
                holder.itemView.transitionName = position.toString()
                // fitCenter shows the whole image, whereas the details strip crops it to fill.
                Glide.with(holder.itemView).load(gallery[position])
                    .fitCenter()
                    .placeholder(App.generalIcons.placeholderId)
                    .into(holder.itemView as ImageView)
            }
        }
        // Defaults to 0 when the position is absent.
        pages.scrollToPosition(args.getInt(positionKey))
        view.findViewById<View>(R.id.fragment_restaurant_gallery_close).setOnClickListener {
            findNavController().navigateUp()
        }
        return view
    }

    override fun onDestroyView() {
        // Scoped to the activity, so the details screen reading onDetailsClosed sees the same
        // instance. Wrapping the value in an Event lets it be handled once.
        ViewModelProvider(requireActivity(), viewModelFactory)[SharedViewModel::class.java]
            .onDetailsClosed.value = Event(Unit)
        super.onDestroyView()
    }

    companion object {
        private const val positionKey = "position"
        private const val galleryKey = "gallery"

        /**
         * position is the tapped index in gallery; for example, 2 opens on the third image.
         */
        fun getBundle(position: Int, gallery: ArrayList<String?>) = Bundle().apply {
            putInt(positionKey, position)
            putStringArrayList(galleryKey, gallery)
        }
    }
}
