/*
 * Runs the profile edit screen. It reads the current user from an activity-scoped shared view
 * model and shows the phone number and avatar. Once cities load, it builds the editable fields
 * from a raw config file. Saving goes through the fragment's own view model, and the posted user
 * is written back into the shared model, so observers of that user get the new value. The avatar
 * can be replaced through a bottom sheet whose camera and storage actions first pass runtime
 * permission checks. The view models must exist from onCreate onwards because every observer in
 * onCreateView and onViewCreated uses them and is tied to viewLifecycleOwner.
 */
package club.dalvevan.eateryapp.view.profile

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import club.dalvevan.eateryapp.CountrySettings
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.GeneralIcons
import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.base.util.CameraManager
import club.dalvevan.eateryapp.usecases.library.base.util.convertToPhoneNumberWithReplace
import club.dalvevan.eateryapp.usecases.library.customviews.bubblepopup.BubbleLayout
import club.dalvevan.eateryapp.usecases.library.customviews.bubblepopup.BubblePopupWindow
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.IProfileDataLayout
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.OnChangedListener
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileDataLayout
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileEditModel
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.ProgressDialog
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.profile.EditProfileViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class EditProfileFragment : DaggerFragment(), Toolbar {

	@Inject
	lateinit var cameraManager: CameraManager

	@Inject
	lateinit var generalIcons: GeneralIcons

	@Inject
	lateinit var errorHandler: ErrorHandler

	@Inject
	lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

	@Inject
	lateinit var countrySettings: CountrySettings

	@Inject
	lateinit var profileConfigHelper: ProfileConfigHelper

	@Inject
	lateinit var appContext: Context

	/**
	 * Assigned in onCreateView. Only the save click and checkSaveButton change its enabled state.
	 */
	lateinit var saveBtn: Button

	private lateinit var sharedViewModel: SharedViewModel

	/**
	 * Shown when save is tapped and cancelled by the posted, failed and image-failure events.
	 */
	lateinit var progressDialog: ProgressDialog

	@Inject
	lateinit var glide: RequestManager

	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	private lateinit var editProfileViewModel: EditProfileViewModel

	/**
	 * Typed by its interface but assigned from the ProfileDataLayout view in the layout, so that
	 * view class must implement IProfileDataLayout.
	 */
	lateinit var profileEditLayout: IProfileDataLayout

	/**
	 * Used to format the user's phone number for display.
	 */
	fun getPhoneMask(): String {
		return countrySettings.getPhoneMask()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Scoped to this fragment, so its state lives only as long as this screen.
		editProfileViewModel =
				ViewModelProviders.of(this, viewModelFactory)
						.get(EditProfileViewModel::class.java)
		// Scoped to the activity, so every fragment of that activity built with the same factory
		// gets the same user data.
		sharedViewModel =
				ViewModelProviders.of(requireActivity(), viewModelFactory)
						.get(SharedViewModel::class.java)
		editProfileViewModel.onCreate()
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {

		val view = inflater.inflate(R.layout.fragment_edit_profile, container, false)

		progressDialog = ProgressDialog(requireContext())

		// The cast only succeeds if the layout declares a ProfileDataLayout under this id.
		profileEditLayout = view.findViewById<ProfileDataLayout>(R.id.fragment_edit_profile_user_data_layout)

		saveBtn = view.findViewById<AppCompatButton>(R.id.fragment_edit_profile_btn_save)

		val profileImage: AppCompatImageView = view.findViewById(R.id.fragment_edit_profile_iv_user)
		// The avatar is drawn only inside the view's outline, which comes from its background.
		profileImage.clipToOutline = true

		// Starts the fields in EDIT mode with whatever items the helper holds now. Any change to a
		// field re-checks whether saving is allowed.
		profileEditLayout.setInitData(
				profileConfigHelper.getProfileItemDataList(),
				ProfileEditModel.EDIT,
				object : OnChangedListener {
					override fun onChanged() {
						checkSaveButton()
					}
				})

		saveBtn.setOnOneClickListener {
			// The button is disabled before posting so repeated taps cannot send the save twice.
			// Only checkSaveButton enables it again, also after a failed save.
			saveBtn.isEnabled = false
			editProfileViewModel.onSaveClicked()
			progressDialog.show()
		}

		// Runs on every new user value, including the ones this screen writes back after a save or
		// an image reset. A null phone leaves the phone text empty.
		sharedViewModel.getUserData()
				.observe(viewLifecycleOwner, Observer { user ->

					view.findViewById<AppCompatTextView>(R.id.fragment_edit_profile_tv_phone).text =
							user.getPhone()?.convertToPhoneNumberWithReplace(getPhoneMask())
								?: ""
					editProfileViewModel.setSendNotifications(user.getSendNotifications() )
					editProfileViewModel.setUserData(user)


					// The listener returns true in both callbacks, so Glide leaves the target
					// alone. On success the listener sets the avatar background and drawable
					// itself. On failure the placeholder stays in place.
					Glide.with(this)
							.load(user.getImage())
							.centerCrop()
							.placeholder(R.drawable.ic_avatar_placeholder)
							.diskCacheStrategy(DiskCacheStrategy.NONE) // не кэшируем полноразмерное изображение
							.listener(object : RequestListener<Drawable> {
								override fun onResourceReady(
									resource: Drawable?,
									model: Any?,
									target: Target<Drawable>?,
									dataSource: DataSource?,
									isFirstResource: Boolean
								): Boolean {

									view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_iv_user)
										.setBackground(
											ContextCompat.getDrawable(
												appContext,
												R.drawable.avatar_bg
											))
									view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_iv_user)
										.setImageDrawable(resource)

									return true
								}

								override fun onLoadFailed(
									e: GlideException?,
									model: Any?,
									target: Target<Drawable>?,
									isFirstResource: Boolean
								): Boolean {
									return true
								}
							})

							.into(view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_iv_user))

					// One city observer at a time, holding the user that came last.
					editProfileViewModel.getCityLoaded().removeObservers(viewLifecycleOwner)
					// getContentIfNotHandled hands out the cities only once, so a re-delivered
					// event does not rebuild the fields. The birthday-null flag and the user's
					// values go into the config built from the raw file.
					editProfileViewModel.getCityLoaded().observe(viewLifecycleOwner, Observer {

						it.getContentIfNotHandled()?.let { cities ->
							profileConfigHelper.createConfigFromFile(
									requireActivity(),
									user,
									cities,
									user.getBirthday() == null,
									R.raw.application_config
							)

							// setLayout receives the items produced by this update, so it has to
							// come after it. The save check then runs against the rebuilt fields.
							profileEditLayout.update(profileConfigHelper.getProfileItemDataList())
							profileConfigHelper.setLayout(profileEditLayout.getItems())
							checkSaveButton()

						}
					})
				})

		// When a save is posted, the dialog closes and the returned user replaces the shared user
		// data, which triggers the user observer above again.
		editProfileViewModel
				.getDataPostedEvent()
				.observe(viewLifecycleOwner, Observer {
					progressDialog.cancel()
					sharedViewModel.getUserData().value = it
				})

		editProfileViewModel
				.getDefaultUserImageEvent()
				.observe(viewLifecycleOwner, Observer {
					// Reloads the avatar while skipping both caches, so an updated image is not
					// served from an earlier cache entry. The returned user is then published to
					// the shared model.
					Glide.with(this)
							.load(it.getImage())
							.centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.NONE) // не кэшируем полноразмерное изображение
							.skipMemoryCache(true)
							.placeholder(R.drawable.ic_avatar_placeholder)
							.into(view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_iv_user))
					sharedViewModel.getUserData().value = it
				})

		editProfileViewModel
				.getUserImageChosenEvent()
				.observe(viewLifecycleOwner, Observer{

					// Shows the picked image straight away, then re-checks saving, which is
					// allowed whenever the view model reports an image change.
					Glide.with(this)
							.load(it)
							.diskCacheStrategy(DiskCacheStrategy.NONE) // не кэшируем полноразмерное изображение
							.skipMemoryCache(true)
							.centerCrop()
							.placeholder(R.drawable.ic_avatar_placeholder)
							.into(view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_iv_user))
					checkSaveButton()
				})

		// Three handlers go to the event's own observe: the first cancels the progress dialog, and
		// the others pass server and internal errors to errorHandler.
		editProfileViewModel.getUserImageFailEvent().observe(viewLifecycleOwner,
				{
					progressDialog.cancel()
						 }, {errorHandler.handleAllServerErrors(it)},
				{errorHandler.handleInternalError(it)})

		// The clicked drawable's view becomes the anchor of a popup with the birthday change text.
		profileConfigHelper.setOnDrawableClicked {
			showInfoPopup(
					it,
					Gravity.START,
					appContext.getString(R.string.birthday_change_info),
					inflater
			)
		}
		// A posted save also leaves this screen through navigateUp and publishes the saved user.
		editProfileViewModel.getDataPostedEvent()
				.observe(viewLifecycleOwner, Observer {
					findNavController().navigateUp()
					progressDialog.cancel()
					sharedViewModel.getUserData().value = it
				})
		// Re-running checkSaveButton after the error makes the button usable again if the fields
		// still differ or the image still counts as changed.
		editProfileViewModel.getDataPostFailEvent().observe(viewLifecycleOwner,
				{
					progressDialog.cancel()
					checkSaveButton()
				}, {errorHandler.handleAllServerErrors(it)})

		val phoneConstraint: LinearLayoutCompat =
				view.findViewById(R.id.fragment_edit_profile_ll_phone)
		// Tapping the phone row anchors the personal data popup at the info icon, not at the row.
		phoneConstraint.setOnOneClickListener {
			showInfoPopup(
					view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_btn_info),
					Gravity.BOTTOM,
					appContext.getString(R.string.personal_data_popup),
					inflater
			)
		}
		// Dark status bar content and no bottom divider.
		initToolbar(
				appContext,
				view,
				appContext.getString(R.string.profile_edit_title),
				false,
				true
		)

		return view
	}

	/**
	 * The popup layout is inflated without a parent and its root must be a BubbleLayout, or the
	 * cast throws.
	 */
	private fun showInfoPopup(view: View, gravity: Int, text: String, inflater: LayoutInflater) {
		val popup = BubblePopupWindow(appContext)
		val popupContentView = inflater.inflate(R.layout.layout_popup_view, null)
		val popupTvText = popupContentView.findViewById<AppCompatTextView>(R.id.popup_tv_text)
		popupTvText.text = text
		val bubbleLayout = popupContentView as BubbleLayout
		popup.setBubbleView(bubbleLayout)
		popup.show(view, gravity, 20)
		// The anchor stays activated while the popup is shown, and the dismiss listener clears it,
		// so the anchor can style its pressed look.
		view.isActivated = true
		popup.setOnDismissListener { view.isActivated = false }
	}

	/**
	 * Saving is allowed whenever the image has changed. Otherwise the helper's validateAndCompare
	 * decides. For example, with no new image and fields that are valid but equal to the stored
	 * ones, the result is whatever validateAndCompare returns for that case.
	 */
	fun checkSaveButton() {
		// The when over a Boolean covers both values, so no else branch is needed.
		saveBtn.isEnabled = when (editProfileViewModel.getImageChanged()) {
			false -> {
				profileConfigHelper.validateAndCompare()
			}
			true -> true
		}
	}


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Opens the system details page for this app's package, where the user can grant
		// permissions that were denied.
		editProfileViewModel.getOpenSettingsEvent().observe(viewLifecycleOwner, Observer {

			it.getContentIfNotHandled()?.let {
				startActivity(Intent().apply {
					action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
					data = Uri.fromParts("package", requireActivity().packageName, null)
				})
			}
		})


		editProfileViewModel.getMakePhotoEvent()
			.observe(
					viewLifecycleOwner,
					Observer {
						// A false flag shows the dialog with the storage permission text, the same
						// text used for the file event.
						it.getContentIfNotHandled()?.let { permissionGranted ->
							if (permissionGranted) {
								makePhoto()
							} else {
								showAskForPermissionDialog(
										resources.getString(R.string.request_permission_storage)
								)
							}
						}
					})

		editProfileViewModel.getSelectFileEvent().observe(viewLifecycleOwner, Observer {
			it.getContentIfNotHandled()?.let { permissionGranted ->
				if (permissionGranted) {
					selectFile()
				} else {
					showAskForPermissionDialog(
							resources.getString(R.string.request_permission_storage)
					)
				}
			}
		})

		val imgContainer: RelativeLayout = view.findViewById(R.id.profileImgContainer)
		imgContainer.setOnOneClickListener {
			// The item ids 1 to 3 added here are the values the click listener switches on. With
			// any other id nothing happens.
			val dialog = BottomSheetBuilder(context)
					.expandOnStart(true)
					.setMode(BottomSheetBuilder.MODE_LIST)
					.addItem(1, R.string.take_photo, null)
					.addItem(2, R.string.choose_image, null)
					.addItem(3, R.string.remove_photo, null)
					.setItemClickListener(object : BottomSheetItemClickListener {
						override fun onBottomSheetItemClick(item: MenuItem?) {
							when (item?.itemId) {
								1 -> {
									// Camera path: a grant takes a photo, and only a permanent
									// denial shows the dialog. A plain denial does nothing. The
									// rationale callback continues the request at once without
									// explaining anything.
									Dexter.withContext(appContext)
											.withPermission(Manifest.permission.CAMERA)
											.withListener(object : PermissionListener {
												override fun onPermissionGranted(response: PermissionGrantedResponse?) {
													makePhoto()
												}

												override fun onPermissionDenied(response: PermissionDeniedResponse?) {
													if (response?.isPermanentlyDenied == true) {
														showAskForPermissionDialog(
																resources.getString(R.string.camera_permission_message)
														)
													}
												}

												override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
													token?.continuePermissionRequest()
												}
											})
											.withErrorListener(
													PermissionRequestErrorListener { error ->
														if (error == DexterError.REQUEST_ONGOING) {
															showAskForPermissionDialog(
																	resources.getString(R.string.request_permission_storage)
															)
														}
													}
											)
											.check()
								}
								2 -> {
									// File path: both storage permissions must be granted to open
									// the chooser. If any of them is permanently denied the dialog
									// appears; otherwise nothing happens.
									Dexter.withContext(appContext)
											.withPermissions(
													Manifest.permission.READ_EXTERNAL_STORAGE,
													Manifest.permission.WRITE_EXTERNAL_STORAGE
											)
											.withListener(
													object : MultiplePermissionsListener {
														override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
															if (report != null && report.areAllPermissionsGranted()) {
																selectFile()
															} else if (report?.isAnyPermissionPermanentlyDenied == true) {
																showAskForPermissionDialog(
																		resources.getString(R.string.request_permission_storage)
																)
															}
														}

														override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
															token?.continuePermissionRequest()
														}
													}
											)
											.withErrorListener(
													PermissionRequestErrorListener { error ->
														if (error == DexterError.REQUEST_ONGOING) {
															showAskForPermissionDialog(
																	resources.getString(R.string.request_permission_storage)
															)
														}
													}
											)
											.check()
								}
								// The unknown avatar is shown locally right away. The view model
								// is told afterwards, and its default image event may later
								// replace the picture.
								3 -> {
									Glide.with(this@EditProfileFragment)
											.load(R.drawable.ic_avatar_unknown)
											.placeholder(
													R.drawable.ic_avatar_placeholder
											)
											.into(
													view.findViewById<AppCompatImageView>(R.id.fragment_edit_profile_iv_user)
											)
									editProfileViewModel.onDeleteImageClicked()

								}
							}
						}
					})
					.createDialog()

			// Only on O_MR1 and newer is the sheet's navigation bar made white; older versions
			// keep the default.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
				setWhiteNavigationBar(dialog)
			}
			dialog.show()
		}
	}

	/** A light navigation bar under the white bottom sheet. */
	private fun setWhiteNavigationBar(dialog: Dialog) {
		// Without a window nothing changes. The OR keeps the system UI flags that were already
		// set.
		dialog.window?.let { window ->
			window.navigationBarColor = Color.WHITE
			window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
		}
	}

	private fun selectFile() {
		val i = Intent()
		// Эта опция указывает, что вы хотите выбрать изображение
		i.type = "image/*"
		i.action = Intent.ACTION_GET_CONTENT
		// The chooser is started from the activity, so the result goes to the activity's
		// onActivityResult. The handler there matches it by IMAGE_CHOOSER_REQUEST.
		requireActivity().startActivityForResult(
				Intent.createChooser(
						i,
						"Select Image"
				), MainActivity.IMAGE_CHOOSER_REQUEST
		)
	}

	/**
	 * When the fragment is not attached to an activity, no photo is taken. Camera errors appear as
	 * a long toast with the message text.
	 */
	private fun makePhoto() {
		val activity = activity
		if (activity != null) {
			cameraManager.takePhoto(
					activity,
					object : CameraManager.OnCameraErrorListener {
						override fun onCameraError(cameraError: String) {
							Toast.makeText(context, cameraError, Toast.LENGTH_LONG).show()
						}
					}
			)
		}
	}

	/**
	 * dialogClosed runs on dismiss when the dialog exists. Every call in this class uses the empty
	 * default.
	 */
	private fun showAskForPermissionDialog(
			permission: String,
			dialogClosed: () -> Unit = {}
	) {
		templateBeautyDialogHelper.getPermissionRequestDialog(
						requireActivity(),
						permission
				)
				.apply {
					// The listener is attached only when getDialog returns a dialog at this point.
					getDialog()?.setOnDismissListener {
						dialogClosed()
					}
				}
				.show(requireActivity().supportFragmentManager, "PermissionDialog")
	}

	/**
	 * This and the next two overrides pass their arguments unchanged to the Toolbar interface's
	 * default implementations.
	 */
	override fun initToolbar(
			appContext: Context,
			fragmentView: View,
			title: String,
			onRightBtnPressed: () -> Unit,
			leftIconRes: Int,
			rightIconRes: Int
	) {
		super.initToolbar(
				appContext,
				fragmentView,
				title,
				onRightBtnPressed,
				leftIconRes,
				rightIconRes
		)
	}

	/**
	 * This variant takes both button callbacks and optional icon resources along with the status
	 * bar and divider flags.
	 */
	override fun initToolbar(
			appContext: Context,
			fragmentView: View,
			title: String,
			onLeftBtnPressed: () -> Unit,
			onRightBtnPressed: () -> Unit,
			leftIconRes: Int?,
			rightIconRes: Int?,
			setStatusBarContentLight: Boolean,
			noBottomDivider: Boolean
	) {
		super.initToolbar(
				appContext,
				fragmentView,
				title,
				onLeftBtnPressed,
				onRightBtnPressed,
				leftIconRes,
				rightIconRes,
				setStatusBarContentLight,
				noBottomDivider
		)
	}

	/**
	 * This variant takes the status bar and divider flags before the two icon resources.
	 */
	override fun initToolbar(
			appContext: Context,
			fragmentView: View,
			title: String,
			setStatusBarContentLight: Boolean,
			noBottomDivider: Boolean,
			leftIconRes: Int,
			rightIconRes: Int
	) {
		super.initToolbar(
				appContext,
				fragmentView,
				title,
				setStatusBarContentLight,
				noBottomDivider,
				leftIconRes,
				rightIconRes
		)
	}
}
