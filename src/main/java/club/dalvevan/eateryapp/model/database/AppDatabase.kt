/*
 * Keeps one cached copy of the user's data in a Room database. UserEntity defaults its id to 0, so
 * every save that keeps the default replaces the same row through REPLACE, and get reads at most
 * that one row.
 */
package club.dalvevan.eateryapp.model.database

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase

/** The last user data the backend gave, as its JSON; one row. */
@Entity(tableName = "user")
class UserEntity(@PrimaryKey val id: Int = 0, val json: String)

@Dao
interface UserDao {
    /**
     * LIMIT 1 answers null when the table is empty.
     */
    @Query("SELECT * FROM user LIMIT 1")
    fun get(): UserEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(user: UserEntity)
}

/** The app's local store; clearAllTables() on logout empties it. */
@Database(entities = [UserEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
}
