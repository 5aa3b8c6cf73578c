/*
 * Only the layout depends on the type; the Builder holds every other setting. It starts from
 * defaults: closable and cancelable by back, empty icon lists, no-op callbacks, and null text,
 * views and item lists. build() passes all of them, in a fixed order, to the TemplateBeautyDialog
 * constructor.
 */
package club.dalvevan.eateryapp.view.dialog;

import java.util.ArrayList;
import java.util.List;

import club.dalvevan.eateryapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Builds a TemplateBeautyDialog: DialogBuilder(type).getDialog() (or .dialog from Kotlin) gives a
 * fresh Builder whose setters return the builder, and build() the dialog. SMALL is the plain
 * dialog; LARGE is the wider one with room for a picture above the title.
 */
public final class DialogBuilder {
  public enum DialogType { SMALL, LARGE }

  private final DialogType type;

  public DialogBuilder(DialogType type) {
    this.type = type;
  }

  /**
   * Each call returns a new Builder, so settings never carry over between dialogs.
   */
  public Builder getDialog() {
    // A null type is not LARGE, so it also gets the small layout.
    return new Builder(type == DialogType.LARGE
        ? R.layout.dialog_fragment_template_large : R.layout.dialog_fragment_template_small);
  }

  public static final class Builder {
    private final int layoutId;
    private String title;
    private String description;
    private int imageId;
    private boolean isClosable = true;
    private boolean isCancelableBack = true;
    /**
     * The icon lists start empty, while viewList, onItemList and onItemListDesc stay null unless
     * set, and build() passes that null on.
     */
    private ArrayList<Integer> imageRightIdList = new ArrayList<>();
    private ArrayList<Integer> imageLeftIdList = new ArrayList<>();
    private ArrayList<Integer> viewList;
    /**
     * The callbacks start as no-ops, so build() hands on a null callback only if a setter was
     * given one.
     */
    private Function1<Integer, Unit> onItemClickAction = index -> Unit.INSTANCE;
    private ArrayList<String> onItemList;
    private ArrayList<String> onItemListDesc;
    private Function0<Unit> onOkBtnClickAction = () -> Unit.INSTANCE;
    private String onOkBtnText;
    private String onCloseBtnText;
    private Function0<Unit> onCloseBtnClickAction = () -> Unit.INSTANCE;
    private String optionalBtnText;
    private Function1<Boolean, Unit> onOptionalBtnClicked = isChecked -> Unit.INSTANCE;

    /**
     * Package-private, so outside this package a Builder comes only from getDialog().
     */
    Builder(int layoutId) {
      this.layoutId = layoutId;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder imageId(int imageId) {
      this.imageId = imageId;
      return this;
    }

    public Builder isClosable(boolean isClosable) {
      this.isClosable = isClosable;
      return this;
    }

    public Builder isCancelableBack(boolean isCancelableBack) {
      this.isCancelableBack = isCancelableBack;
      return this;
    }

    /**
     * A null entry leaves its row without a right icon (image resource 0).
     */
    public Builder imageRightIdList(List<Integer> ids) {
      // withoutNulls copies the list; a null list throws NullPointerException there.
      this.imageRightIdList = withoutNulls(ids);
      return this;
    }

    public Builder imageLeftIdList(List<Integer> ids) {
      this.imageLeftIdList = withoutNulls(ids);
      return this;
    }

    public Builder viewList(List<Integer> layoutIds) {
      // The ArrayList constructor copies, so later changes to the caller's list do not reach the
      // builder; a null list throws.
      this.viewList = new ArrayList<>(layoutIds);
      return this;
    }

    public Builder onItemClickAction(Function1<Integer, Unit> action) {
      this.onItemClickAction = action;
      return this;
    }

    public Builder onItemList(List<String> items) {
      this.onItemList = new ArrayList<>(items);
      return this;
    }

    public Builder onItemListDesc(List<String> descriptions) {
      this.onItemListDesc = new ArrayList<>(descriptions);
      return this;
    }

    public Builder onOkBtnClickAction(Function0<Unit> action) {
      this.onOkBtnClickAction = action;
      return this;
    }

    public Builder onOkBtnText(String text) {
      this.onOkBtnText = text;
      return this;
    }

    public Builder onCloseBtnText(String text) {
      this.onCloseBtnText = text;
      return this;
    }

    public Builder onCloseBtnClickAction(Function0<Unit> action) {
      this.onCloseBtnClickAction = action;
      return this;
    }

    public Builder optionalBtnText(String text) {
      this.optionalBtnText = text;
      return this;
    }

    public Builder onOptionalBtnClicked(Function1<Boolean, Unit> action) {
      this.onOptionalBtnClicked = action;
      return this;
    }

    /**
     * Fields are read at call time, so calling build() twice gives two dialogs that get the same
     * list objects.
     */
    public TemplateBeautyDialog build() {
      return new TemplateBeautyDialog(layoutId, title, description, imageId, isClosable,
          isCancelableBack, imageRightIdList, imageLeftIdList, viewList, onItemClickAction,
          onItemList, onItemListDesc,
          onOkBtnClickAction, onOkBtnText, onCloseBtnText, onCloseBtnClickAction, optionalBtnText,
          onOptionalBtnClicked);
    }

    private static ArrayList<Integer> withoutNulls(List<Integer> ids) {
      ArrayList<Integer> result = new ArrayList<>();
      for (Integer id : ids) {
        // [5, null, 7] becomes [5, 0, 7]: length and order stay the same, so each entry keeps its
        // row index.
        result.add(id == null ? 0 : id);
      }
      return result;
    }
  }
}
