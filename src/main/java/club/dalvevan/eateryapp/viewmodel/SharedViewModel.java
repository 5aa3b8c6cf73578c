/*
 * Holds three LiveData holders that several screens read and write: the signed-in user, the unread
 * notification count and the details-closed signal. The fields are final and created with the
 * object, so observers registered by one screen keep working while another screen posts new
 * values. Each getter returns the mutable holder itself, so any caller can post to it.
 */
package club.dalvevan.eateryapp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse;
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * State the screens of MainActivity share (scoped to the activity): the signed-in user, the
 * unread private notifications and the gallery-closed signal. Written in Java so that Kotlin
 * callers read userData both as a property and as getUserData().
 */
public class SharedViewModel extends ViewModel {
  private final MutableLiveData<UserDataObjectResponse> userData = new MutableLiveData<>();

  private final MutableLiveData<Integer> notificationAmount = new MutableLiveData<>();

  /**
   * Wrapped in Event so that each closing is handled once even when several observers or a
   * re-subscription see it.
   */
  private final MutableLiveData<Event<Unit>> onDetailsClosed = new MutableLiveData<>();

  /**
   * The injectable no-argument constructor lets the Dagger-built factory create it like the other
   * view models.
   */
  @Inject
  public SharedViewModel() {
  }

  public MutableLiveData<UserDataObjectResponse> getUserData() {
    return userData;
  }

  public MutableLiveData<Integer> getNotificationAmount() {
    return notificationAmount;
  }

  public MutableLiveData<Event<Unit>> getOnDetailsClosed() {
    return onDetailsClosed;
  }
}
