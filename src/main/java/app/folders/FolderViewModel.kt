/*
 * Gathers the folders that hold songs and, off the main thread, either publishes them to observers
 * or hands their paths to a SongScanner. Both public loaders share one private query, which reads
 * folders from folderNameASCWithOutBlackList, attaches each folder's songs in the saved sort
 * order, and keeps only folders with songs. Work runs in viewModelScope on the IO dispatcher, so
 * it is cancelled when the ViewModel is cleared.
 */
package app.folders

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.database.DatabaseManager
import com.search.music.BaseApplication
import com.search.music.data.local.dao.GreenDAOHelper
import com.search.music.data.local.preference.PreferenceHelper
import com.search.music.data.models.Folder
import com.search.music.helper.SongScanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ads.MusicUtils.isCollectionEmpty

class FolderViewModel : ViewModel() {
    private val greenDAOHelper: GreenDAOHelper = DatabaseManager.getInstance().greenDAOHelper
    private val foldersLiveData = MutableLiveData<List<Folder>>()

    private val loadedLiveData = MutableLiveData<List<Folder>>()

    private fun getFoldersWithSongs(context: Context): List<Folder> {
        val result: MutableList<Folder> = mutableListOf()
        val folders = greenDAOHelper.folderNameASCWithOutBlackList
        // Sort settings are read once, so every folder's song list uses the same order.
        val songSort = PreferenceHelper.getSongSort(context)
        val songSortASC = PreferenceHelper.isSongSortAscending(context)
        for (folder in folders) {
            val songs = greenDAOHelper.getSongListInFolderWhenScan(folder.id, songSort, songSortASC)
            folder.updateSongIncludeList(songs)
            if (isCollectionEmpty(songs).not()) {
                result.add(folder)
            }
        }
        return result
    }
    fun loadFolderPaths(context: Context, loadTaskMusic: SongScanner) {
        viewModelScope.launch(Dispatchers.IO + BaseApplication.sCoroutineExceptionHandler) {
            // Only the paths go to the scanner; the song lists attached to each folder are
            // discarded.
            loadTaskMusic.scanFolders(getFoldersWithSongs(context).map { it.path })
        }
    }

    fun loadFolders(context: Context) {
        viewModelScope.launch(Dispatchers.IO + BaseApplication.sCoroutineExceptionHandler) {
            // postValue is required because this runs on an IO thread; setValue would throw here.
            getFoldersLiveData().postValue(getFoldersWithSongs(context))
        }
    }

    fun getFoldersLiveData(): MutableLiveData<List<Folder>> {
        return foldersLiveData
    }

}
