/*
 * Binds each gallery URL to an ImageView through Glide, showing a placeholder while loading. Taps
 * are reported to OnListItemClicked with the item's position and the tapped image view.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import com.bumptech.glide.Glide

/**
 * The establishment's gallery strip. Each image carries its position as transition name, which
 * the gallery screen gives to the same image.
 */
class GalleryAdapter(
    private val context: Context,
    private val images: List<String?>,
    private val listener: OnListItemClicked
) : RecyclerView.Adapter<GalleryAdapter.GalleryVH>() {

    class GalleryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_gallery_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GalleryVH(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false))

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: GalleryVH, position: Int) {
        // For example, the third image gets the name "2", and the gallery screen gives its page at
        // index 2 the same name.
        holder.image.transitionName = position.toString()
        Glide.with(context).load(images[position])
            .centerCrop()
            .placeholder(App.generalIcons.placeholderId)
            .into(holder.image)
        // bindingAdapterPosition is read at tap time instead of using the bound position. It can
        // be RecyclerView.NO_POSITION if the holder is no longer bound.
        holder.image.setOnClickListener { listener.onListItemClicked(holder.bindingAdapterPosition, it) }
    }
}
