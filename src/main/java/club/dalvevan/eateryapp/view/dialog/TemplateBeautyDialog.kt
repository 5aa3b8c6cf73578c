/*
 * Inflates the layout given by layoutId and fills it once, when the view is created. It shows an
 * optional top image and title, then adds rows in order to one container: the description text,
 * the custom item views, then the text rows. After the rows come the OK button, the close text and
 * an optional checkbox row. The constructor properties are read only inside onCreateView, so
 * changing them after the view exists does not change what is shown. Clicks on rows from both item
 * lists report their own index to the single onItemClickAction.
 */
package club.dalvevan.eateryapp.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener

/**
 * Builds a dialog from constructor values. layoutId must contain every view id looked up here.
 * Zero, false or null values hide or skip the matching part. The values and callbacks are not
 * saved, so a dialog that the system recreates (rotation, process restore) closes at once.
 */
class TemplateBeautyDialog(
    var layoutId: Int = 0,
    var title: String? = null,
    var description: String? = null,
    var imageId: Int = 0,
    var isClosable: Boolean = true,
    var isCancelableBack: Boolean = true,
    var imageRightIdList: ArrayList<Int> = arrayListOf(),
    var imageLeftIdList: ArrayList<Int> = arrayListOf(),
    var viewList: ArrayList<Int>? = null,
    var onItemClickAction: (Int) -> Unit = {},
    var onItemList: ArrayList<String>? = null,
    var onItemListDesc: ArrayList<String?>? = null,
    var onOkBtnClickAction: () -> Unit = {},
    var onOkBtnText: String? = null,
    var onCloseBtnText: String? = null,
    var onCloseBtnClickAction: () -> Unit = {},
    var optionalBtnText: String? = null,
    var onOptionalBtnClicked: (isChecked: Boolean) -> Unit = {}
) : DialogFragment() {

    // When a saved state exists, turning off showsDialog stops the fragment from creating a dialog
    // window, and dismiss removes the fragment, because the constructor values it needs were not
    // kept.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    // Builds the view in steps, each keyed on one property: zero or null values leave the matching
    // view hidden or remove it, and non-null values fill it in. Rows go into
    // dialog_fragment_template_container in the order the blocks below run.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Pairs with onCreate: a restored fragment returns no view, so inflation never reads
        // layoutId or the other lost values.
        if (savedInstanceState != null) return null
        val view = inflater.inflate(layoutId, container, false)
        // isCancelableBack sets the fragment-level cancelable flag, and isClosable separately
        // controls cancel on outside touch below. The dialog may be null here, in which case the
        // safe calls skip the window and outside-touch settings.
        this.isCancelable = isCancelableBack

        // With a transparent window background, only the inflated layout's own background is drawn
        // around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A zero imageId leaves the image view at whatever visibility the layout gives it.
        imageId.also {
            if (it != 0) {
                view.findViewById<AppCompatImageView>(R.id.dialog_fragment_template_iv).visibility =
                    View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.dialog_fragment_template_iv)
                    .setImageResource(it)
            }
        }

        dialog?.setCanceledOnTouchOutside(isClosable)

        title?.also {
            view.findViewById<AppCompatTextView>(R.id.dialog_fragment_template_title).text = it
        } ?: run {
            view.findViewById<AppCompatTextView>(R.id.dialog_fragment_template_title).visibility =
                View.GONE
        }

        description?.also {
            val tv =
                LayoutInflater.from(context).inflate(R.layout.dialog_partial_tv, container)

            view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                .addView(
                    tv
                )
            tv.findViewById<AppCompatTextView>(R.id.beauty_dialog_tv).text =
                it
        }

        // Each entry is a layout resource id inflated as one clickable row. The index passed to
        // onItemClickAction counts within viewList only, so it overlaps with the onItemList
        // indices below, which also start at 0.
        viewList?.also { itViewList ->
            (0 until itViewList.size).forEach { index ->

                val itemView = LayoutInflater.from(context)
                    .inflate(itViewList[index], container)

                view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                    .addView(
                        itemView
                    )

                // listede son itemden sonra divider eklemiyoruz
                if (index != itViewList.size - 1) {

                    // The divider height 38 is in raw pixels, not dp, because LayoutParams takes
                    // pixel sizes.
                    val inflaterDivider = LayoutInflater.from(context).inflate(
                        R.layout.default_divider, null, false
                    )
                    view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                        .addView(
                            inflaterDivider, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                38
                            )
                        )
                }

                itemView.setOnOneClickListener {
                    onItemClickAction(index)
                }
            }
        }

        // Each string becomes a dialog_partial_item row. When imageRightIdList, imageLeftIdList or
        // onItemListDesc is used, it is indexed by the same index, so each must have at least as
        // many entries as onItemList.
        onItemList?.also { itonItemList ->
            (0 until itonItemList.size).forEach { index ->
                val lv =
                    LayoutInflater.from(context)
                        .inflate(R.layout.dialog_partial_item, container)

                view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                    .addView(
                        lv
                    )

                // listede son itemden sonra divider eklemiyoruz
                if (index != itonItemList.size - 1) {

                    val inflaterDivider = LayoutInflater.from(context).inflate(
                        R.layout.default_divider, null, false
                    )
                    view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                        .addView(
                            inflaterDivider, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                38
                            )
                        )
                }

                // A non-null description at this index hides the plain row and adds a two-column
                // title/description row in its place. That detail row gets no click listener, so
                // only rows without a description report clicks.
                onItemListDesc?.also { itOnItemDescList ->

                    itOnItemDescList[index]?.also { itemDescription ->
                        lv.visibility = View.GONE

                        val inflateList =
                            LayoutInflater.from(context)
                                .inflate(R.layout.dialog_partial_list_item, container)

                        view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                            .addView(inflateList)

                        inflateList.findViewById<AppCompatTextView>(R.id.dialog_item_desc_tv).text =
                            itemDescription

                        inflateList.findViewById<AppCompatTextView>(R.id.dialog_item_title_tv).text =
                            itonItemList[index]


                        val params =
                            inflateList.findViewById<AppCompatTextView>(R.id.dialog_item_title_tv).layoutParams as LinearLayoutCompat.LayoutParams
                        val paramsDesc =
                            inflateList.findViewById<AppCompatTextView>(R.id.dialog_item_desc_tv).layoutParams as LinearLayoutCompat.LayoutParams

                        // Each column gets half the full screen width in pixels. The multiply
                        // comes before the integer divide, so a 1080 px display gives 1080*50/100
                        // = 540 px, and 1081 gives 540.
                        paramsDesc.width = getDeviceWidth(requireContext()) * 50 / 100
                        inflateList.findViewById<AppCompatTextView>(R.id.dialog_item_desc_tv).layoutParams =
                            paramsDesc

                        params.width = getDeviceWidth(requireContext()) * 50 / 100
                        inflateList.findViewById<AppCompatTextView>(R.id.dialog_item_title_tv).layoutParams =
                            params

                        // These are pixel margins for rows other than the last: title 10 top and
                        // 30 bottom, description 10 top and 25 bottom. They still apply after the
                        // assignments above, because each view holds these same params objects and
                        // has not been laid out yet.
                        params.bottomMargin = 30
                        paramsDesc.bottomMargin = 25
                        params.topMargin = 10
                        paramsDesc.topMargin = 10

                        // Only the last row gets the last-row margins.
                        if (index == itonItemList.size - 1) {
                            params.topMargin = 30
                            paramsDesc.topMargin = 32
                            paramsDesc.bottomMargin = 12
                            params.bottomMargin = 12
                        }


                        // Besides the 38 px divider added above, rows with a description also get
                        // this 1 px divider tinted textColorDisabled. Two dividers therefore
                        // separate consecutive detail rows.
                        if (index != itonItemList.size - 1) {

                            val dividerInflater =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.default_divider, null, false)
                                    .apply {
                                        setBackgroundColor(
                                            ContextCompat.getColor(
                                                requireContext(),
                                                R.color.textColorDisabled
                                            )
                                        )
                                    }

                            view.findViewById<LinearLayoutCompat>(R.id.dialog_fragment_template_container)
                                .addView(
                                    dividerInflater,
                                    ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1
                                    )
                                )
                        }
                    }
                }

                // The right image is set without changing visibility, so it relies on the layout
                // showing beauty_dialog_item_iv. The left icon is made visible first.
                if (imageRightIdList.isNotEmpty()) {
                    val imageRightId = imageRightIdList[index]

                    lv.findViewById<AppCompatImageView>(R.id.beauty_dialog_item_iv)
                        .setImageResource(imageRightId)
                }

                if (imageLeftIdList.isNotEmpty()) {
                    lv.findViewById<AppCompatImageView>(R.id.beauty_dialog_icon_left).visibility =
                        View.VISIBLE
                    val imageIdLeft = imageLeftIdList[index]

                    lv.findViewById<AppCompatImageView>(R.id.beauty_dialog_icon_left)
                        .setImageResource(imageIdLeft)
                }

                lv.findViewById<AppCompatTextView>(R.id.beauty_dialog_item_tv).text =
                    itonItemList[index]


                // This listener is set even when the row was hidden for a description, but a GONE
                // view cannot be clicked.
                lv.setOnOneClickListener {
                    onItemClickAction(index)
                }
            }
        }


        // OK runs its callback first and then dismisses. A null onOkBtnText hides the button, so
        // no OK action can run.
        onOkBtnText?.also {
            view.findViewById<AppCompatButton>(R.id.dialog_fragment_template_okbtn).also { okBtn ->

                okBtn.text = it
                okBtn.setOnOneClickListener {
                    onOkBtnClickAction()
                    dismiss()
                }
            }
        } ?: run {
            view.findViewById<AppCompatButton>(R.id.dialog_fragment_template_okbtn).visibility =
                View.GONE
        }

        // The close text follows the same pattern as OK: callback, then dismiss. A null
        // onCloseBtnText hides it.
        onCloseBtnText?.also {
            view.findViewById<AppCompatTextView>(R.id.dialog_fragment_template_close_tv).also { closeBtn ->

                closeBtn.text = it
                view.findViewById<AppCompatTextView>(R.id.dialog_fragment_template_close_tv)
                    .setOnOneClickListener {
                        onCloseBtnClickAction()
                        dismiss()
                    }
            }
        } ?: run {
            view.findViewById<AppCompatTextView>(R.id.dialog_fragment_template_close_tv).visibility =
                View.GONE
        }

        // A tap anywhere on the row flips the checkbox, and that change fires the checked
        // listener. onOptionalBtnClicked therefore receives the new state whether the box itself
        // or the row was tapped. The starting checked state comes from the layout.
        optionalBtnText?.also { text ->

            view.findViewById<LinearLayout>(R.id.dialog_fragment_template_optional_ll).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.dialog_fragment_template_optional_tv).text = text

            view.findViewById<AppCompatCheckBox>(R.id.dialog_fragment_template_optional_cb)
                .setOnCheckedChangeListener { _, isChecked ->
                    onOptionalBtnClicked(isChecked)
                }

            view.findViewById<LinearLayout>(R.id.dialog_fragment_template_optional_ll)
                .setOnClickListener {

                    view.findViewById<AppCompatCheckBox>(R.id.dialog_fragment_template_optional_cb).also {
                        it.isChecked =
                            it.isChecked.not()
                    }
                }

        } ?: run {
            view.findViewById<LinearLayout>(R.id.dialog_fragment_template_optional_ll).visibility =
                View.GONE
        }

        return view
    }

    // Returns the whole display width in pixels from the resources, not the width of the dialog
    // window.
    private fun getDeviceWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
