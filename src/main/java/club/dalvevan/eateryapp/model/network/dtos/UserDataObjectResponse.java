/*
 * Holds the user as the backend answers it and as UserDataRepository caches it through Gson, which
 * fills the private fields directly. Some getters shield Kotlin callers from nulls: name, surname
 * and the safe card number fall back to "", and loyaltyType falls back to "points". The other
 * getters pass null through.
 */
package club.dalvevan.eateryapp.model.network.dtos;

/**
 * The signed-in user. Java, so that Kotlin callers read it both as getName() and as name.
 * sendNotifications is 1 when push notifications are on; birthday is "dd.MM.yyyy"; loyaltyType is
 * "points" (bonuses are the points to spend) or "discount" (discount is the percent).
 */
public class UserDataObjectResponse {
  private String id;
  private String name;
  private String surname;
  private String phone;
  private String birthday;
  private String email;
  private String cityId;
  private String image;
  /**
   * A missing field leaves 0 here, which reads as notifications off.
   */
  private int sendNotifications;
  private String cardNumber;
  private double bonuses;
  private double discount;
  private String loyaltyType;

  public String getId() { return id; }

  public String getName() { return name == null ? "" : name; }

  public String getSurname() { return surname == null ? "" : surname; }

  public String getPhone() { return phone; }

  public String getBirthday() { return birthday; }

  public String getEmail() { return email; }

  public String getCityId() { return cityId; }

  public String getImage() { return image; }

  public int getSendNotifications() { return sendNotifications; }

  public String getCardNumber() { return cardNumber; }

  /** The card number, or "" when the user has none. */
  public String getSafeCardNumber() { return cardNumber == null ? "" : cardNumber; }

  public double getBonuses() { return bonuses; }

  public double getDiscount() { return discount; }

  /**
   * A null or missing loyaltyType reads as "points", so bonuses is the figure that applies.
   */
  public String getLoyaltyType() { return loyaltyType == null ? "points" : loyaltyType; }
}
