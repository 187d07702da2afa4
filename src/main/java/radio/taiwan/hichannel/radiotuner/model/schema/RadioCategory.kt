/*
 * Lists the station categories. Each has a type string, a label resource and a rawType code that
 * is matched against channel data. ALL and HOT both use rawType -2, so isOfRawType(-2) is true for
 * both.
 */
package radio.taiwan.hichannel.radiotuner.model.schema

import radio.taiwan.hichannel.radiotuner.R

enum class RadioCategory(val type: String, val textRes: Int, val rawType: Int){
    ALL("All", R.string.category_all, -2), FAVORITE("Favorite", R.string.category_favorite, -1), MUSIC("Music", R.string.category_music, 1),
    LIFE("Life", R.string.category_life,2), NEWS("News", R.string.category_news, 3), GENERAL("General", R.string.category_general, 4),
    FOREIGN("Foreign Language", R.string.category_foreign, 5), MULTICULTURE("Multi Culture", R.string.category_multiculture, 6),
    TRAFFIC("Traffic", R.string.category_traffic, 7), HOT("Hot", R.string.category_hot,-2);

    /**
     * This is a member function, so it is called on any constant, e.g. ALL.getCategory("News")
     * gives NEWS. An unknown string, or one in a different case, gives ALL.
     */
    fun getCategory(type: String): RadioCategory{
        when (type){
            ALL.type -> return ALL
            FAVORITE.type -> return FAVORITE
            MUSIC.type -> return MUSIC
            LIFE.type -> return LIFE
            NEWS.type -> return NEWS
            GENERAL.type -> return GENERAL
            FOREIGN.type -> return FOREIGN
            MULTICULTURE.type -> return MULTICULTURE
            TRAFFIC.type -> return TRAFFIC
            HOT.type -> return HOT
            else -> return ALL
        }
    }

    fun isOfRawType(rawType: Int): Boolean{
        return this.rawType == rawType
    }
}
