/*
 * Plain city entry from getCities; the defaults make a city without data read as empty strings.
 */
package club.dalvevan.eateryapp.model.network.dtos

class CityObject(val id: String = "", val cityName: String = "")
