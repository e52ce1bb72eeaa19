/*
 * Lets the user pick which folders a music scan covers, using a folder list from FolderViewModel
 * shown in a SelectFolderAdapter plus two checkboxes for internal storage and SD card, all first
 * read from PreferenceHelper. The fragment keeps its own set of selected paths, updates it from
 * adapter callbacks, and then recomputes the toolbar count and the select-all icon. Tapping a
 * storage row hides the list and adds a DirFragt to a child container, and isChildTopRootFragment
 * brings the list back once that browser is at its root. Confirm writes both checkbox states and
 * the selected paths to preferences, passes each unticked folder to ExcludeHelper, then goes back.
 */
package app.folders

import com.blankj.utilcode.util.FragmentUtils
import ads.MusicUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.search.music.R
import com.search.music.data.local.preference.PreferenceHelper
import com.search.music.data.models.Folder
import com.search.music.helper.ExcludeHelper
import com.search.music.ui.base.RootFrg
import com.search.music.ui.folder.tree.DirFragt
import com.search.music.ui.settings.audio.scan.select_folder.SelectFolderAdapter
import utils.FileUtils
import java.util.Locale

/**
 * Handles every clickable view in one onClick, dispatched by view id, and implements
 * SelectionListener so the adapter can report single toggles and select-all changes back here.
 */
class FolderPickerFragment : RootFrg(), View.OnClickListener, SelectFolderAdapter.SelectionListener {

    companion object {
        @JvmStatic
        fun newInstance(): FolderPickerFragment {
            return FolderPickerFragment()
        }
    }

    val cache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Captured in onCreate and used by updateSelectionTitle to look up the title strings.
     */
    private lateinit var context: Context


    private lateinit var selectAllIcon: AppCompatImageView

    private lateinit var sdCardLayout: LinearLayoutCompat

    private lateinit var internalStorageLayout: LinearLayoutCompat

    private lateinit var folderList: RecyclerView

    private lateinit var toolbar: Toolbar
    private lateinit var sdCardCheckBox: AppCompatCheckBox
    private lateinit var internalStorageCheckBox: AppCompatCheckBox


    private lateinit var confirmButton: Button

    private lateinit var titleText: TextView
    private lateinit var contentView: ViewGroup
    private lateinit var emptyFolderAdsContainer: LinearLayout
    private lateinit var noFoldersText: TextView
    /**
     * Null when FileUtils finds no SD card path; the SD row is then hidden and its click does
     * nothing.
     */
    private var sdCardPath: String? = null
    /**
     * Fragment-side selection: the title count and the saved folder list come from this set, and
     * showFolderList passes it to the adapter.
     */
    private var selectedPaths: MutableSet<String> = mutableSetOf()
    /**
     * True when the view was inflated straight into the activity's android.R.id.content container;
     * a null container gives false.
     */
    private var isRootContainer: Boolean = false

    private lateinit var viewModel: FolderViewModel

    private lateinit var adapter: SelectFolderAdapter

    private var adContainer: ViewGroup? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState as Bundle?)
        this.context = requireContext()
    }

    /**
     * Views are bound here, before onViewCreated, so setupViews can use every lateinit view field.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate: View = inflater.inflate(R.layout.folder_picker_fragment, container, false)
        this.bindViews(inflate)
        this.isRootContainer = container != null && container.getId() == android.R.id.content
        this.adContainer = inflate.findViewById(R.id.folderPicker_linearLayout_ads_container)
        this.onReady()
        return inflate
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        this.clearCache()
    }

    /**
     * setupViews must run first because it creates adapter and viewModel; observeFolders reads
     * both, and reversing the order would throw on an uninitialised lateinit.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState as Bundle?)
        this.setupViews()
        this.observeFolders()
    }

    /**
     * Each emission rebuilds the selection from saved preferences, so unsaved toggles are
     * discarded; with nothing saved and both storage flags off, every listed folder starts
     * selected, e.g. 3 folders give a count of 3.
     */
    private fun observeFolders() {
        viewModel.getFoldersLiveData().observe(getViewLifecycleOwner(), Observer<List<Folder>?> { list: List<Folder>? ->
            updateEmptyState(list!!.isEmpty())
            this.selectedPaths = HashSet(PreferenceHelper.getSelectedScanFolders(requireContext()))
            if (this.getSelectedPaths().isEmpty() && !PreferenceHelper.isScanSdCard(requireContext()) && !PreferenceHelper.isScanInternalStorage(requireContext())) {
                (this.getSelectedPaths() as HashSet<String>).addAll(list.map { it.path })
            }
            this.adapter.setFolders(list, this.selectedPaths.toList())
            updateSelectAllIcon()
            updateSelectionTitle()
        })
    }



    /**
     * Undoes openFolderBrowser: pops the DirFragt from the child back stack, shows the list and
     * confirm button, hands the current selection to the adapter and redraws every row.
     */
    private fun showFolderList() {
        this.childFragmentManager.popBackStackImmediate()
        this.contentView.setVisibility(View.VISIBLE)
        this.confirmButton.setVisibility(View.VISIBLE)
        this.adapter.setSelectedPaths(this.selectedPaths)
        this.adapter.notifyDataSetChanged()
    }

    /**
     * The path travels as the FOLDER_PATH_SCAN argument; requireArguments throws unless
     * DirFragt.newInstance has already set an arguments bundle.
     */
    private fun openFolderBrowser(path: String) {
        this.contentView.setVisibility(View.GONE)
        this.confirmButton.setVisibility(View.GONE)
        FragmentUtils.add(this.childFragmentManager, DirFragt.newInstance().apply { requireArguments().putString("FOLDER_PATH_SCAN", path) }, R.id.folderPicker_fLayout_frameLayout, false, true)
    }


    /**
     * z is true when the folder list is empty; the no-data text and the empty-state ad container
     * are shown or hidden together.
     */
    private fun updateEmptyState(z: Boolean) {
        if (z) {
            this.noFoldersText.setVisibility(View.VISIBLE)
            this.emptyFolderAdsContainer.setVisibility(View.VISIBLE)
            return
        }
        this.noFoldersText.setVisibility(View.GONE)
        this.emptyFolderAdsContainer.setVisibility(View.GONE)
    }

    /**
     * Reads the adapter's selectAll flag, so callers update that flag first.
     */
    private fun updateSelectAllIcon() {
        if (this.adapter.selectAll) {
            this.selectAllIcon.setImageResource(R.drawable.ic_select_all)
        } else {
            this.selectAllIcon.setImageResource(R.drawable.ic_deselect_all)
        }
    }

    /**
     * Counts selected folders plus one for each checked storage box; e.g. 2 folders with internal
     * storage checked gives 3 and the plural string, while 0 or 1 uses the single-form string.
     */
    private fun updateSelectionTitle() {
        var size = this.selectedPaths.size
        if (this.internalStorageCheckBox.isChecked()) {
            size++
        }
        if (this.sdCardCheckBox.isChecked()) {
            size++
        }
        val format: String
        if (size > 1) {
            val defaultLocale: Locale = Locale.getDefault()
            val objArr = arrayOf<Any>(Integer.valueOf(size), this.context.getString(R.string.folder_picker_title))
            format = String.format(defaultLocale, "%d %s", *objArr)
        } else {
            val defaultLocale2: Locale = Locale.getDefault()
            val objArr2 = arrayOf<Any>(Integer.valueOf(size), this.context.getString(R.string.folder_picker_title_single))
            format = String.format(defaultLocale2, "%d %s", *objArr2)
        }
        this.titleText.setText(format)
    }


    /**
     * The !! makes inflation fail at once with a NullPointerException if any of these ids is
     * missing from folder_picker_fragment.
     */
    private fun bindViews(view: View) {
        this.toolbar = view.findViewById(R.id.crp_toolbar)!!
        this.selectAllIcon = view.findViewById(R.id.crp_ivSelectAll)!!
        this.sdCardLayout = view.findViewById(R.id.crp_layoutSdCard)!!
        this.internalStorageLayout = view.findViewById(R.id.crp_layoutInternalStorage)!!
        this.folderList = view.findViewById(R.id.crp_rcvFolder)!!
        this.sdCardCheckBox = view.findViewById(R.id.crp_cbSdCard)!!
        this.internalStorageCheckBox = view.findViewById(R.id.crp_cbInternalStorage)!!
        this.emptyFolderAdsContainer = view.findViewById(R.id.crp_ll_ads_container_empty)!!
        this.noFoldersText = view.findViewById(R.id.crp_tv_no_data)!!
        this.confirmButton = view.findViewById(R.id.crp_btnConfirm)!!
        this.titleText = view.findViewById(R.id.crp_tvTitle)!!
        this.contentView = view.findViewById(R.id.content)!!
    }
    /**
     * z stays true unless sdCardPath is null, so the SD row shows only when a path was found.
     * loadFolders runs before observeFolders registers, but LiveData still hands its latest value
     * to a new observer.
     */
    private fun setupViews() {
        var z = true
        this.getRootAct().updateTheme(view)
        this.selectAllIcon.setVisibility(View.VISIBLE)
        this.toolbar.setNavigationOnClickListener { view -> getRootAct().onBackPressed() }
        this.sdCardLayout.setOnClickListener(this)
        this.internalStorageLayout.setOnClickListener(this)
        this.selectAllIcon.setOnClickListener(this)
        this.confirmButton.setOnClickListener(this)
        this.adapter = SelectFolderAdapter(requireContext(), this)
        this.folderList.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        this.folderList.setAdapter(this.adapter)
        this.viewModel = ViewModelProvider(this).get(FolderViewModel::class.java)
        this.sdCardPath = FileUtils.getSdCardPath(requireContext())
        // Checkbox click listeners are attached only after the saved states are applied.
        this.internalStorageCheckBox.setChecked(PreferenceHelper.isScanInternalStorage(requireContext()))
        this.sdCardCheckBox.setChecked(PreferenceHelper.isScanSdCard(requireContext()))
        val linearLayoutCompat: LinearLayoutCompat = this.sdCardLayout
        if (this.sdCardPath == null) {
            z = false
        }
        linearLayoutCompat.setVisibility(if (z) View.VISIBLE else View.GONE)
        this.viewModel.loadFolders(requireContext())
        this.sdCardCheckBox.setOnClickListener(this)
        this.internalStorageCheckBox.setOnClickListener(this)
    }

    /**
     * Replaces the set's contents in place, so holders of the same set see the change, then sets
     * selectAll only when every adapter path is selected; e.g. adapter paths {a,b} with selection
     * {a,b,c} gives true.
     */
    fun restoreSelection(set: MutableSet<String>) {
        this.selectedPaths.clear()
        this.selectedPaths.addAll(set)
        this.adapter.removeMissingFolders()
        val allPaths = adapter.allPaths
        this.adapter.selectAll = this.selectedPaths.containsAll(allPaths)
        this.updateSelectionTitle()
        this.updateSelectAllIcon()
    }

    /**
     * Swaps the reference without refreshing the title or icon.
     */
    public fun setSelectedPaths(set: MutableSet<String>) {
        this.selectedPaths = set
    }

    /**
     * Flips membership and recomputes selectAll; e.g. adapter paths {a,b}, selection {a}, toggling
     * b gives {a,b} and selectAll true.
     */
    fun toggleFolder(path: String) {
        if (this.selectedPaths.contains(path)) {
            this.selectedPaths.remove(path)
        } else {
            this.selectedPaths.add(path)
        }
        this.adapter.selectAll = this.selectedPaths.containsAll(this.adapter.allPaths)
        this.updateSelectionTitle()
        this.updateSelectAllIcon()
    }

    /**
     * Empty here; it is called from onCreateView and again when the folder browser returns to the
     * list.
     */
    override fun onReady() {

    }

    /**
     * Follows the adapter's selectAll flag rather than i: all adapter paths are added or all are
     * removed, and selected paths outside the adapter's list stay as they are.
     */
    override fun onSelectedCountChanged(i: Int) {
        if (this.adapter.selectAll) {
            var allPaths = adapter.allPaths
            selectedPaths.addAll(allPaths.toList())
        } else {
            selectedPaths.removeAll(adapter.allPaths.toList())
        }

        this.updateSelectAllIcon()
        this.updateSelectionTitle()
    }

    /**
     * A null folder changes nothing but still refreshes the icon and title.
     */
    override fun onFolderToggled(folder: Folder?, position: Int) {
        if (folder != null) {
            toggleFolder(folder.path)
        }
        this.updateSelectAllIcon()
        this.updateSelectionTitle()
    }

    /**
     * Returns early whenever MusicUtils.isClickAllowed is false, so such a click has no effect.
     */
    override fun onClick(view: View) {
        if (!MusicUtils.isClickAllowed()) {
            return
        }
        val id = view.getId()
        if (id == this.selectAllIcon.getId()) {
            this.adapter.toggleSelectAll()
        } else if (id == this.internalStorageLayout.getId()) {
            openFolderBrowser(FileUtils.getInternalPath())
        } else if (id == this.sdCardLayout.getId()) {
            val str: String? = this.sdCardPath
            if (str != null) {
                openFolderBrowser(str)
            }
        } else if (id == this.internalStorageCheckBox.getId()) {
            this.updateSelectionTitle()
        } else if (id == this.sdCardCheckBox.getId()) {
            this.updateSelectionTitle()
        } else if (id == this.confirmButton.getId()) {
            // Saving is refused with a toast only when no folder is selected and neither box is
            // checked; any one of these is enough to proceed.
            if (this.selectedPaths.size == 0) {
                if (!this.internalStorageCheckBox.isChecked() && !this.sdCardCheckBox.isChecked() && !this.sdCardCheckBox.isChecked() && !this.internalStorageCheckBox.isChecked()) {
                    ToastUtils.showShort(R.string.folder_picker_empty_selection_hint)
                    return
                }
            }
            // Preferences are written before the exclusions start and before navigating back.
            PreferenceHelper.setScanInternalStorage(requireContext(), this.internalStorageCheckBox.isChecked())
            PreferenceHelper.setScanSdCard(requireContext(), this.sdCardCheckBox.isChecked())
            PreferenceHelper.setSelectedScanFolders(requireContext(), this.selectedPaths.toList())
            // Folders left unticked leave the library as hidden folders, which the scan skips too.
            viewModel.getFoldersLiveData().value?.filter { it.path !in this.selectedPaths }
                ?.forEach { ExcludeHelper.excludeFolderAsync(requireContext(), it) }
            activity?.onBackPressed()
        }
    }

    fun clearCache() {
        this.cache.clear()
    }

    /**
     * With a DirFragt shown, its root level restores the folder list and returns true, and a
     * deeper level defers to DirFragt's own answer; with none shown, the superclass decides.
     */
    override fun isChildTopRootFragment(): Boolean {
        val findFragmentById: Fragment? = childFragmentManager.findFragmentById(R.id.folderPicker_fLayout_frameLayout)
        if (findFragmentById is DirFragt) {
            var isAtRootLevel: Boolean
            val dirFragment: DirFragt = findFragmentById
            if (dirFragment.isAtRootLevel()) {
                showFolderList()
                onReady()
                isAtRootLevel = true
            } else {
                isAtRootLevel = dirFragment.isChildTopRootFragment()
            }
            return isAtRootLevel
        }
        return super.isChildTopRootFragment()
    }

    /**
     * Returns the live set, so changes made by the caller alter this fragment's selection.
     */
    fun getSelectedPaths(): MutableSet<String> {
        return this.selectedPaths!!
    }
}
