/*
 * Builds and runs the main window of a password manager: a category list on the left, an entry
 * table on the right, a toolbar and search field above, and a status bar with counts below. Most
 * user actions go to small listener and action objects. Each one receives this frame and calls
 * back into its package-visible state and methods, such as selectCategory, search, copyText and
 * setLocked. The selected category, the last search text with its matching entries, and the lock
 * flags are shared state. selectCategory, search and refreshCategories rebuild the list and table
 * from the PasswordManager context, and each ends by refreshing the counts. Locking clears the
 * view and shows a password dialog when the frame is in normal state, and unlocking refills the
 * category list.
 */
package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.CategoryDialog;
import de.sellatro.cry.ClipboardClearTask;
import de.sellatro.cry.ContextMenuEventQueue;
import de.sellatro.cry.DropboxUpload;
import de.sellatro.cry.EntryDialog;
import de.sellatro.cry.EntryStore;
import de.sellatro.cry.EventBus;
import de.sellatro.cry.LabeledPanel;
import de.sellatro.cry.LockEvent;
import de.sellatro.cry.MacIntegration;
import de.sellatro.cry.NewVersionDialog;
import de.sellatro.cry.PasswordQuestionDialog;
import de.sellatro.cry.PluginAction;
import de.sellatro.cry.PluginActionTask;
import de.sellatro.cry.ScreenUtils;
import de.sellatro.cry.SettingsDialog;
import de.sellatro.cry.SystemInfoDialog;
import de.sellatro.cry.TrayIconTask;
import de.sellatro.cry.WizardDialog;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.EntryDetails;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.ItemListCellRenderer;
import de.sellatro.pwm.form.helper.PasswordTableCellRenderer;
import de.sellatro.pwm.form.helper.PlaceholderHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.activation.ActivationDataFlavor;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpIndexNavigator;
import javax.help.JHelpNavigator;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * <code>MainFrame.java</code>
 *
 * MainFrame of the tool.
 */
public class MainFrame extends JFrame {

  /**
   * Context
   */
  PasswordManager context;

  /**
   * <code>JList</code> of all Categories
   */
  final JList categoryList = new JList(new DefaultListModel());

  /**
   * For searching entries
   */
  final JTextField searchField = new JTextField(20);

  /**
   * Currently selected <code>Category</code>
   */
  Category selectedCategory = null;

  /**
   * <code>JTable</code> containing all entries
   */
  JTable entryTable;

  /**
   * The set of currently matching <code>PasswordEntry</code>s
   */
  private Set matchingEntries = new LinkedHashSet();

  /**
   * The current searchText (last found)
   */
  private String searchText = "";

  /**
   * Currently selected <code>PasswordEntry</code>
   */
  PasswordEntry selectedEntry = null;

  /**
   * The current local date
   */
  final Date date = new Date();

  /**
   * Used with DEFAULT_HEIGHT when the window is centered instead of placed at a saved position. On
   * a 1920x1080 screen the centered window lands at x 610, y 290.
   */
  private static final int DEFAULT_WIDTH = 700;

  private static final int DEFAULT_HEIGHT = 500;

  /**
   * <code>JLabel</code> for total <code>Category</code> count
   */
  private JLabel categoryCountLabel = new JLabel();

  /**
   * <code>JLabel</code> for total <code>PasswordEntry</code> count
   */
  private JLabel entryCountLabel = new JLabel();

  /**
   * <code>JLabel</code> for <code>PasswordEntry</code> count in current <code>Category</code>
   */
  private JLabel entriesInCategoryLabel = new JLabel();

  /**
   * <code>JSplitPane</code> that splits frame on two <code>JScrollPane</code>s
   */
  private JSplitPane splitPane;

  /**
   * All possible entry columns
   */
  final EntryColumn[] columns = {EntryColumn.ICON,
                                 EntryColumn.NAME,
                                 EntryColumn.USER,
                                 EntryColumn.WEBSITE,
                                 EntryColumn.PASSWORD,
                                 EntryColumn.COMMENT};

  /**
   * Is the database locked?
   */
  private boolean locked = false;

  /**
   * Has the lock dialog been shown since database locked?
   */
  private boolean lockDialogShown = false;

  /**
   * The <code>PasswordQuestionDialog</code>
   */
  private PasswordQuestionDialog lockDialog = null;

  /**
   * <code>Thread</code> that clears the clipboard after a certain time.
   */
  Thread clipboardThread;

  /**
   * Time to clear clipboard?
   */
  boolean clipboardPending;

  /**
   * Row height of the password database entries
   */
  private int rowHeight;

  /**
   * Show the category for entry when searching?
   */
  private boolean showCategoryOnSearch;

  /**
   * Task triggering updates of the tray icon
   */
  private TrayIconTask trayIconTask;

  int normalX;

  int normalY;

  boolean draggingEntry = false;

  /**
   * Status bar
   */
  private JToolBar statusBar;

  /**
   * <code>JScrollPane</code> on the right side
   */
  private JScrollPane tableScrollPane;

  Popup popup;

  private int viewMode;

  /**
   * UI has been initialized at least once
   */
  boolean initialized = false;

  /**
   * The settings dialog, built once after the start
   */
  SettingsDialog settingsDialog;

  /**
   * Starts at -1, which is outside every valid row index.
   */
  int focusedRow = -1;

  /**
   * Constructor with context
   */
  public MainFrame(PasswordManager context) {
    super("Cryptonify");
    this.context = context;
    MacIntegration.attachFrame(this);
    // buildUI ends with setVisible(true), so the frame is shown while selectedCategory is still
    // null. It is set to the All category only on the next line. selectCategory and updateCounts
    // dereference it, so they need it to be non-null.
    buildUI();
    initDialogsLater();
    selectedCategory = EntryStore.all;
  }

  private void initDialogsLater() {
    // Builds the settings dialog and the entry details later through the event queue
    EventQueue.invokeLater(new StartupRetryTask(this));
  }

  /**
   * Open the password dialog
   */
  protected void openPasswordDialog() {
    // Passes false as the lock flag. setLocked and setState pass the current locked value when
    // they create the lock dialog.
    new PasswordQuestionDialog(this, context, false);
  }

  /**
   * Open the Dropbox upload dialog
   */
  protected void openDropboxDialog() {
    new DropboxUpload(this, context);
  }

  /**
   * Open the wizard dialog
   */
  protected void openWizard() {
    new WizardDialog(this, context);
  }

  /**
   * Initialize the update task and messages once.
   */
  protected void initializeOnce() {
    // initTrayIconTask also sets initialized, so calling it directly first makes this method skip
    // attachContext.
    if (!initialized) {
      initTrayIconTask();
      MacIntegration.attachContext(context, this);
      initialized = true;
    }
  }

  /**
   * Removes the tray icon
   */
  protected void removeTrayIcon() {
    // trayIconTask is null until initTrayIconTask has run; then there is no tray icon to remove.
    if (trayIconTask != null) {
      trayIconTask.removeTrayIcon();
    }
  }

  /**
   * Stop the plugin service
   */
  protected void stopService() {
    // Each service command runs on its own new thread, so the caller returns at once instead of
    // waiting for the plugin action to finish.
    new Thread(new PluginActionTask(PluginAction.STOP, context)).start();
  }

  /**
   * Start the plugin service
   */
  protected void startService() {
    new Thread(new PluginActionTask(PluginAction.START, context)).start();
  }

  /**
   * Restart the plugin service
   */
  protected void restartService() {
    new Thread(new PluginActionTask(PluginAction.RESTART, context)).start();
  }

  private void buildUI() {
    final MainFrame frame = this;

    // With DO_NOTHING_ON_CLOSE the close button does not hide or dispose the frame by itself.
    // Closing is left to the window listeners registered below.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Tooltips stay visible for 10000 ms (10 seconds) instead of the shared manager's default. The
    // setting applies to every tooltip in the application.
    ToolTipManager.sharedInstance().setDismissDelay(10000);

    // Pushing a queue onto the system event queue routes every later AWT event of the application
    // through ContextMenuEventQueue. It happens once, while the frame is built.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ContextMenuEventQueue(context));

    addWindowFocusListener(new FocusRestoreListener(this));

    SyncAction syncAction = new SyncAction(this);

    // The third argument true makes the binding fire on key release. Menu-shortcut+S therefore
    // runs SyncAction on release, while the Save item's accelerator below uses the press of the
    // same keys.
    KeyStroke syncKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true);
    this.getRootPane().registerKeyboardAction(syncAction, syncKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    FocusSearchListener focusTable = new FocusSearchListener(this);

    KeyStroke focusKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true);
    // Fires on release of menu-shortcut+F from any component of the focused window and hands
    // control to FocusSearchListener.
    this.getRootPane().registerKeyboardAction(focusTable, focusKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // The menu shortcut mask is Command on macOS, so Command+Q is routed through
    // MacQuitListener there.
    if (FileUtils.isMac()) {
      MacQuitListener mainAction = new MacQuitListener(this);
      KeyStroke mainKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true);
      this.getRootPane().registerKeyboardAction(mainAction, mainKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    // MaximizeStateListener, like several listeners below, receives both this and frame, which
    // refer to the same object.
    addWindowStateListener(new MaximizeStateListener(this, frame));
    addWindowListener(new MainWindowAdapter(this));

    this.setLayout(new BorderLayout());
    JMenuBar menu = new JMenuBar();
    JPanel panel = new JPanel(new BorderLayout());
    // Each menu item takes its label and mnemonic from context under one shared key, plus a 16x16
    // icon scaled from the resources path.
    JMenu fileMenu = new JMenu(context.getLocalizedString("Menu_File"));
    fileMenu.setMnemonic(context.getMnemonic("Menu_File"));
    JMenu newMenu = new JMenu(context.getLocalizedString("Menu_New"));
    newMenu.setMnemonic(context.getMnemonic("Menu_New"));
    newMenu.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/new.png", 16, 16)));
    fileMenu.add(newMenu);
    JMenuItem save = new JMenuItem(context.getLocalizedString("Menu_Save"));
    save.setMnemonic(context.getMnemonic("Menu_Save"));
    save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    save.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/save.png", 16, 16)));
    // The Save item and the toolbar save button each get their own SaveDatabaseListener instance.
    // The new-entry and new-category actions are also wired twice, in the menu and on the toolbar.
    save.addActionListener(new SaveDatabaseListener(this));
    fileMenu.add(save);
    JMenuItem newEntry = new JMenuItem(context.getLocalizedString("Menu_New_Entry"));
    newEntry.setMnemonic(context.getMnemonic("Menu_New_Entry"));
    newEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    newEntry.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/newEntry.png", 16, 16)));
    newEntry.addActionListener(new AddEntryListener(this));
    newMenu.add(newEntry);
    JMenuItem newCategory = new JMenuItem(context.getLocalizedString("Menu_New_Category"));
    newCategory.setMnemonic(context.getMnemonic("Menu_New_Category"));
    newCategory.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    newCategory.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/newCategory.png", 16, 16)));
    newCategory.addActionListener(new AddCategoryListener(this));
    newMenu.add(newCategory);
    fileMenu.addSeparator();
    JMenuItem importMenu = new JMenuItem(context.getLocalizedString("Menu_Import"));
    importMenu.setMnemonic(context.getMnemonic("Menu_Import"));
    importMenu.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/import.png", 16, 16)));
    importMenu.addActionListener(new ImportActionListener(this, frame));
    fileMenu.add(importMenu);
    JMenuItem exportMenu = new JMenuItem(context.getLocalizedString("Menu_Export"));
    exportMenu.setMnemonic(context.getMnemonic("Menu_Export"));
    exportMenu.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/export.png", 16, 16)));
    exportMenu.addActionListener(new ExportCsvListener(this));
    fileMenu.add(exportMenu);
    fileMenu.addSeparator();
    JMenuItem exit = new JMenuItem(context.getLocalizedString("Menu_Exit"));
    exit.setMnemonic(context.getMnemonic("Menu_Exit"));
    exit.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/exit.png", 16, 16)));
    exit.addActionListener(new ExitActionListener(this));
    fileMenu.add(exit);

    JMenu settingsMenu = new JMenu(context.getLocalizedString("Menu_Settings"));
    settingsMenu.setMnemonic(context.getMnemonic("Menu_Settings"));
    JMenuItem preferences = new JMenuItem(context.getLocalizedString("Menu_Properties"));
    preferences.setMnemonic(context.getMnemonic("Menu_Properties"));
    preferences.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    preferences.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/settings.png", 16, 16)));
    preferences.addActionListener(new OpenSettingsListener(this));
    settingsMenu.add(preferences);
    JMenuItem changeKey = new JMenuItem(context.getLocalizedString("Menu_Change_PWD"));
    changeKey.setMnemonic(context.getMnemonic("Menu_Change_PWD"));
    changeKey.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/changeKey.png", 16, 16)));
    changeKey.addActionListener(new ChangeMasterPasswordListener(this, frame));
    settingsMenu.add(changeKey);
    settingsMenu.addSeparator();
    JMenuItem lock = new JMenuItem(context.getLocalizedString("Menu_Lock"));
    lock.setMnemonic(context.getMnemonic("Menu_Lock"));
    lock.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    lock.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/lock.png", 16, 16)));
    lock.addActionListener(new LockMenuListener(this));
    settingsMenu.add(lock);

    // "Help" Menu
    JMenu helpMenu = new JMenu(context.getLocalizedString("Menu_Help"));
    helpMenu.setMnemonic(context.getMnemonic("Menu_Help"));
    // The Help menu and its first item share the key Menu_Help for both label and mnemonic.
    JMenuItem manual = new JMenuItem(context.getLocalizedString("Menu_Help"));
    manual.setMnemonic(context.getMnemonic("Menu_Help"));
    // F1 with no modifier opens the help. Every other accelerator here uses the platform's menu
    // shortcut mask.
    manual.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    manual.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/help.png", 16, 16)));
    manual.addActionListener(new OpenHelpListener(this, frame));
    helpMenu.add(manual);
    helpMenu.addSeparator();
    JMenuItem projectWebsite = new JMenuItem(context.getLocalizedString("Menu_Open_Website"));
    projectWebsite.setMnemonic(context.getMnemonic("Menu_Open_Website"));
    projectWebsite.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/mclogo.png", 16, 16)));
    projectWebsite.addActionListener(new OpenWebsiteListener(this));
    helpMenu.add(projectWebsite);
    JMenuItem databreachWebsite = new JMenuItem(context.getLocalizedString("Menu_DataBreaches"));
    databreachWebsite.setMnemonic(context.getMnemonic("Menu_DataBreaches"));
    databreachWebsite.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/dataBreach.png", 16, 16)));
    databreachWebsite.addActionListener(new BreachCheckAction(this));
    helpMenu.add(databreachWebsite);
    JMenuItem donateMenu = new JMenuItem(context.getLocalizedString("Menu_Donate"));
    donateMenu.setMnemonic(context.getMnemonic("Menu_Donate"));
    donateMenu.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/donate.png", 16, 16)));
    donateMenu.addActionListener(new DonateAction(this));
    helpMenu.add(donateMenu);
    helpMenu.addSeparator();
    JMenuItem updateMenu = new JMenuItem(context.getLocalizedString("Menu_Check_4_Update"));
    updateMenu.setMnemonic(context.getMnemonic("Menu_Check_4_Update"));
    updateMenu.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/update.png", 16, 16)));
    updateMenu.addActionListener(new CheckUpdateAction(this));
    helpMenu.add(updateMenu);
    helpMenu.addSeparator();
    JMenuItem systemInfo = new JMenuItem(context.getLocalizedString("Menu_SystemInfo"));
    systemInfo.setMnemonic(context.getMnemonic("Menu_SystemInfo"));
    systemInfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    systemInfo.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/systeminfo.png", 16, 16)));
    systemInfo.addActionListener(new SystemInfoAction(this));
    helpMenu.add(systemInfo);
    JMenuItem about = new JMenuItem(context.getLocalizedString("Menu_About"));
    about.setMnemonic(context.getMnemonic("Menu_About"));
    about.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/info.png", 16, 16)));
    about.addActionListener(new AboutAction(this));
    helpMenu.add(about);

    menu.add(fileMenu);
    menu.add(settingsMenu);
    menu.add(helpMenu);
    menu.setVisible(true);
    panel.add(menu, BorderLayout.NORTH);

    JPanel backPanel = new JPanel(new BorderLayout());
    JButton searchButton = new JButton(context.getLocalizedString("Toolbar_Button_Search"));
    
    // Toolbar buttons are not focusable, so clicking them leaves keyboard focus where it was, for
    // example in the search field or the table.
    searchButton.setFocusable(false);
    searchButton.setMnemonic(context.getMnemonic("Toolbar_Button_Search"));
    searchButton.addActionListener(new SearchAction(this));
    String searchHelp = context.getLocalizedString("TextField_Help_Search");
    new PlaceholderHandler(searchField, searchHelp);
    searchField.getDocument().addDocumentListener(new SearchFieldListener(this, searchHelp));
    // EnterKeyListener receives the search button, which ties the Enter key in the field to that
    // button.
    searchField.addKeyListener(new EnterKeyListener(this, searchButton));
    searchField.addFocusListener(new SelectAllOnFocus(this));

    panel.add(backPanel, BorderLayout.CENTER);
    // Add buttons
    JPanel newPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    ImageIcon newEntryImage = new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/newEntry.png", 16, 16));
    ImageIcon newCategoryImage = new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/newCategory.png", 16, 16));
    ImageIcon starImage = new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/halfstar.png", 16, 16));
    ImageIcon saveImage = new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/save.png", 16, 16));

    JButton newCategoryButton = new JButton(newCategoryImage);
    newCategoryButton.setFocusable(false);
    newCategoryButton.setToolTipText(context.getLocalizedString("Tooltip_New_Category"));
    newCategoryButton.addActionListener(new AddCategoryListener(this));
    newCategoryButton.setPreferredSize(new Dimension(25, 25));
    newPanel.add(newCategoryButton);

    JButton newEntryButton = new JButton(newEntryImage);
    newEntryButton.setFocusable(false);
    newEntryButton.setToolTipText(context.getLocalizedString("Tooltip_New_Entry"));
    newEntryButton.addActionListener(new AddEntryListener(this));
    newEntryButton.setPreferredSize(new Dimension(25, 25));
    newPanel.add(newEntryButton);

    JButton favoriteButton = new JButton(starImage);
    favoriteButton.setFocusable(false);
    favoriteButton.setToolTipText(context.getLocalizedString("Tooltip_Add_Favorite"));
    favoriteButton.addActionListener(new AddFavoriteAction(this));
    favoriteButton.setPreferredSize(new Dimension(25, 25));
    newPanel.add(favoriteButton);

    JButton saveButton = new JButton(saveImage);
    saveButton.setFocusable(false);
    saveButton.setToolTipText(context.getLocalizedString("Tooltip_Save"));
    saveButton.addActionListener(new SaveDatabaseListener(this));
    saveButton.setPreferredSize(new Dimension(25, 25));
    newPanel.add(saveButton);

    backPanel.add(newPanel, BorderLayout.WEST);
    // The search field takes the CENTER slot, so it absorbs width changes while the buttons on
    // either side keep their preferred size.
    backPanel.add(searchField, BorderLayout.CENTER);
    backPanel.add(searchButton, BorderLayout.EAST);

    this.add(panel, BorderLayout.NORTH);

    // Registered on the JVM-wide default DragSource rather than on a single component.
    // WindowMotionListener is given this frame twice.
    DragSource.getDefaultDragSource().addDragSourceMotionListener(new WindowMotionListener(this, frame));

    splitPane = new JSplitPane();
    this.add(splitPane, BorderLayout.CENTER);

    categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    categoryList.setLayoutOrientation(JList.VERTICAL);
    categoryList.setCellRenderer(new ItemListCellRenderer(context));
    // List cells are one pixel taller than the configured image size. Table rows get the same
    // height through rowHeight below.
    categoryList.setFixedCellHeight(Properties.getInstance().getImageSize() + 1);
    categoryList.setDragEnabled(true);
    // A separate DragSource recognizes move gestures on the category list. The flavor carries an
    // Integer index as a JVM-local object reference, so the data does not leave this JVM.
    DragSource ds = new DragSource();
    ActivationDataFlavor dataFlavor = new ActivationDataFlavor(Integer.class, "application/x-java-jvm-local-objectref", "Index");
    ds.createDefaultDragGestureRecognizer(categoryList, DnDConstants.ACTION_MOVE, new DragGestureHandler(this, dataFlavor, ds));
    categoryList.setTransferHandler(new ListTransferHandler(this, dataFlavor, frame));
    categoryList.addListSelectionListener(new SelectionChangeListener(this));
    categoryList.addKeyListener(new CategoryKeyListener(this, frame));
    categoryList.addMouseListener(new CategoryMouseListener(this, frame));

    JScrollPane catScrollPane = new JScrollPane(categoryList);
    // The minimum width keeps the icon plus 15 pixels visible when the divider is dragged to the
    // left.
    catScrollPane.setMinimumSize(new Dimension(Properties.getInstance().getImageSize() + 15, 0));
    catScrollPane.setPreferredSize(new Dimension(75, 50));
    splitPane.setLeftComponent(catScrollPane);

    // The first header is empty because column 0 holds the entry icon. The order of headers
    // matches the column indexes 0 to 5 used by the sorter below.
    final String columnNames[] = {"",
                                  context.getLocalizedString("Table_Title"),
                                  context.getLocalizedString("Table_User"),
                                  context.getLocalizedString("Table_Website"),
                                  context.getLocalizedString("Table_Password"),
                                  context.getLocalizedString("Table_Comment")};

    // The table starts with no rows. selectCategory and search fill it later.
    entryTable = new ReorderableTable(this, new ReadOnlyTableModel(this, new Object[][] {}, columnNames));

    TableRowSorter sorter = new SortToggleRowSorter(this, entryTable.getModel());
    // Columns 1, 2, 3 and 5 sort with comparators that receive whole entries, because every cell
    // holds its row's PasswordEntry.
    sorter.setComparator(1, new EntryTitleComparator(this));
    sorter.setComparator(2, new EntryUserComparator(this));
    sorter.setComparator(3, new EntryWebsiteComparator(this));
    sorter.setComparator(5, new EntryCommentComparator(this));
    // The icon and password columns cannot be sorted. With setSortsOnUpdates(true) the view is
    // re-sorted as rows are added or removed, so a rebuilt table keeps the chosen order.
    sorter.setSortable(0, false); // icon
    sorter.setSortable(4, false); // password
    sorter.setSortsOnUpdates(true);
    entryTable.addFocusListener(new EntryTableFocusListener(this));
    ActionMap am = entryTable.getActionMap();
    // Replacing these action map entries changes what the table does for the keys Swing binds to
    // moving between column cells, normally Tab and Shift+Tab.
    am.put("selectPreviousColumnCell", new FocusPreviousAction(this));
    am.put("selectNextColumnCell", new FocusNextAction(this));

    // Kept in a field so selectCategory and search can switch between this height and the 33-pixel
    // search rows and back.
    rowHeight = Properties.getInstance().getImageSize() + 1;
    showCategoryOnSearch = Properties.getInstance().getShowCategoryOnSearch();
    entryTable.setRowSorter(sorter);
    entryTable.setRowHeight(rowHeight);

    // set width of first column
    entryTable.getColumnModel().getColumn(0).setMaxWidth(Properties.getInstance().getImageSize() + 10);
    // With an image size of 32, column 0 starts 37 pixels wide and may grow to at most 42.
    entryTable.getColumnModel().getColumn(0).setMinWidth(Properties.getInstance().getImageSize() + 5);
    entryTable.getColumnModel().getColumn(0).setPreferredWidth(Properties.getInstance().getImageSize() + 5);
    entryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    entryTable.addMouseListener(new EntryTableMouseListener(this, frame));
    entryTable.setDefaultRenderer(Object.class, new PasswordTableCellRenderer(context));
    entryTable.addKeyListener(new EntryTableKeyListener(this, frame));

    // Drag Support for Table
    entryTable.setDragEnabled(true);
    // INSERT_ROWS makes drop locations fall between rows. EntryTableTransferHandler receives those
    // locations.
    entryTable.setDropMode(DropMode.INSERT_ROWS);
    entryTable.setTransferHandler(new EntryTableTransferHandler(this, frame));

    tableScrollPane = new JScrollPane(entryTable);
    tableScrollPane.setMinimumSize(new Dimension(Properties.getInstance().getImageSize() + 12, 0));
    tableScrollPane.addMouseListener(new NewEntryPopupListener(this));
    splitPane.setRightComponent(tableScrollPane);

    statusBar = new JToolBar();
    statusBar.setFloatable(false);
    JPanel sectionPanel = new JPanel(new BorderLayout());
    sectionPanel.add(new JLabel(context.getLocalizedString("Status_Category_Count") + "  "), BorderLayout.WEST);
    sectionPanel.add(categoryCountLabel, BorderLayout.CENTER);
    statusBar.add(sectionPanel);
    sectionPanel = new JPanel(new BorderLayout());
    sectionPanel.add(new JLabel(context.getLocalizedString("Status_Entry_Count") + "  "), BorderLayout.WEST);
    sectionPanel.add(entryCountLabel, BorderLayout.CENTER);
    statusBar.add(sectionPanel);
    sectionPanel = new JPanel(new BorderLayout());
    sectionPanel.add(new JLabel(context.getLocalizedString("Status_Entries_In_Category_Count") + "  "), BorderLayout.WEST);
    sectionPanel.add(entriesInCategoryLabel, BorderLayout.CENTER);
    statusBar.add(sectionPanel);
    sectionPanel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(context.getLocalizedString("Status_Maintained"));
    // This fourth section holds only the red label and shows no count.
    label.setForeground(Color.RED);
    sectionPanel.add(label, BorderLayout.WEST);
    statusBar.add(sectionPanel);
    statusBar.setBorder(new EmptyBorder(1, 5, 1, 5));
    // GridLayout with one row and zero columns gives each of the four sections the same width.
    statusBar.setLayout(new GridLayout(1, 0));
    this.add(statusBar, BorderLayout.SOUTH);

    // The screen size comes from the default screen device only and is used for every centered
    // fallback below.
    DisplayMode screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
    int screenWidth = screen.getWidth();
    int screenHeight = screen.getHeight();

    if (Properties.getInstance().getSaveWindowState()) {
      Integer windowX = Properties.getInstance().getWindowXPosition();
      Integer windowY = Properties.getInstance().getWindowYPosition();

      if (windowX != null && windowY != null) {
        // place the window on a screen at the saved position
        Rectangle newPosition = ScreenUtils.placeOnScreen(new Point(windowX, windowY),
                                                          Properties.getInstance().getWindowWidth(),
                                                          Properties.getInstance().getWindowHeight());
        // ScreenUtils.placeOnScreen turns the saved point and size into the rectangle applied
        // here. If applying it throws, the error is logged and the window is centered instead.
        try {
          setBounds(newPosition);
        }
        catch (Exception e) {
          AppLogger.error(e);
          setBounds(screenWidth / 2 - DEFAULT_WIDTH / 2, screenHeight / 2 - DEFAULT_HEIGHT / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        // If both saved coordinates are -8, the maximized state is added on top of the bounds set
        // above. If only windowY is -8, the window first moves to windowX + 9 at top 0 with the
        // default size and is then maximized. For example, windowX 1912 and windowY -8 give bounds
        // 1921, 0, 700, 500 before maximizing.
        if (windowX == -8 && windowY == -8) {
          super.setExtendedState(super.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        }
        else if (windowY == -8) {
          setBounds(windowX + 9, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
          super.setExtendedState(super.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        }

      }
      else {
        // A missing saved coordinate falls back to centering, the same as when saving the window
        // state is turned off.
        setBounds(screenWidth / 2 - DEFAULT_WIDTH / 2, screenHeight / 2 - DEFAULT_HEIGHT / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
      }
    }
    else {
      setBounds(screenWidth / 2 - DEFAULT_WIDTH / 2, screenHeight / 2 - DEFAULT_HEIGHT / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    // The frame becomes visible at the end of building, before the constructor has returned.
    setVisible(true);
  }

  /**
   * Refresh <code>Category</code>s
   */
  public final void refreshCategories() {
    // The width is read before the list is rebuilt so it can be compared with the new width at the
    // end.
    int width = categoryList.getWidth();
    ((DefaultListModel) categoryList.getModel()).clear();
    // The three virtual categories always come first, in the order All, Favorites, Search. The
    // stored categories from context follow them.
    Category newSelectedCategory = null;
    ((DefaultListModel) categoryList.getModel()).addElement(context.getAllCategory());
    ((DefaultListModel) categoryList.getModel()).addElement(context.getFavoriteCategory());
    ((DefaultListModel) categoryList.getModel()).addElement(context.getSearchCategory());
    for (Category category : context.getCategories()) {
      ((DefaultListModel) categoryList.getModel()).addElement(category);
      // Stored categories are matched with equals, so an equal object freshly returned by context
      // becomes the new selection.
      if (category.equals(selectedCategory)) {
        newSelectedCategory = category;
      }
    }
    // in case the selected category has been deleted,
    // or we have just searched for entries
    if (newSelectedCategory == null) {
      // No stored category matched. A Search or Favorites selection, compared by identity, is
      // kept. Anything else, such as a deleted category, falls back to All. selectCategory then
      // reloads the table. When a stored category does match, this method does not reload the
      // table itself.
      if (selectedCategory == context.getSearchCategory()) {
        newSelectedCategory = context.getSearchCategory();
      }
      else if (selectedCategory == context.getFavoriteCategory()) {
        newSelectedCategory = context.getFavoriteCategory();
      }
      else {
        newSelectedCategory = context.getAllCategory();
        selectedCategory = newSelectedCategory;
      }
      selectCategory(selectedCategory);
    }
    // The true argument scrolls the list so that the selected cell is visible.
    categoryList.setSelectedValue(newSelectedCategory, true);
    updateCounts();

    // The divider moves only if the list got wider. For example, growing from 80 to 120 pixels
    // with an image size of 16 sets the divider to 136, the new width plus the image size.
    if (width < categoryList.getWidth()) {
      splitPane.setDividerLocation(categoryList.getWidth() + Properties.getInstance().getImageSize());
    }
  }

  /**
   * Select specific <code>Category</code>
   */
  public final void selectCategory(Category category) {
    // Requires selectedCategory to be non-null. The table is rebuilt only when category equals the
    // current selection or the current selection is one of the three virtual categories. Otherwise
    // only the counts and the repaint below run. With All selected, any category loads; with a
    // stored category selected, passing that same category reloads it.
    if (selectedCategory.equals(category) ||
        context.getAllCategory() == selectedCategory ||
        context.getSearchCategory() == selectedCategory ||
        context.getFavoriteCategory() == selectedCategory) {
      // Search results get 33-pixel rows when the category is shown with each result. Every other
      // view uses rowHeight.
      if (category == context.getSearchCategory() && showCategoryOnSearch) {
        entryTable.setRowHeight(33);
      }
      else {
        entryTable.setRowHeight(rowHeight);
      }
      // The entry selection is dropped because every row it could refer to is about to be removed.
      selectedEntry = null;

      // i is never incremented. Each removeRow(0) shifts the remaining rows up and lowers
      // getRowCount by one, so the loop ends with an empty model.
      for (int i = 0; i < ((DefaultTableModel) entryTable.getModel()).getRowCount();) {
        ((DefaultTableModel) entryTable.getModel()).removeRow(i);
      }
      PasswordEntry[] entries;
      // searchText holds the last non-empty query from search, so returning to the Search category
      // runs the same query again against the current data.
      if (category == context.getSearchCategory()) {
        // Rebuilds the results from the stored searchText, split into parts as search() does.
        matchingEntries = new LinkedHashSet();
        for (String part : searchText.split("[, \\*]")) {
          matchingEntries.addAll(context.findEntries(part));
        }
        // toArray follows the LinkedHashSet's order, which is the order in which entries were
        // first found across the parts.
        entries = (PasswordEntry[]) matchingEntries.toArray(new PasswordEntry[0]);
      }
      else if (category == context.getFavoriteCategory()) {
        entries = context.getFavoriteEntries();
      }
      else {
        entries = context.getEntries(category);
      }
      // All six cells of a row hold the same PasswordEntry, so the cell renderer and each column's
      // comparator get the whole entry and pick the field they need.
      for (PasswordEntry entry : entries) {
        ((DefaultTableModel) entryTable.getModel()).addRow(new Object[] {entry, entry, entry, entry, entry, entry});
      }
      // The selection field and the list are updated only after the rows are loaded. This keeps
      // the list in step when the call did not come from the list itself.
      selectedCategory = category;
      categoryList.setSelectedValue(selectedCategory, true);
    }
    // Counts and repaint run even when the guard above skipped the rebuild.
    updateCounts();
    this.repaint();
  }

  /**
   * Search for entries in current <code>Category</code>
   */
  public void search(String searchStr) {
    // An empty string ends the search. Unless the frame is locked, the All category is reloaded;
    // while locked, the view stays as clearView left it. A null argument throws here.
    if (searchStr.length() != 0) {
      // Stored before matching so that selectCategory can rebuild these results later, for example
      // through refreshEntries.
      searchText = searchStr;
      matchingEntries = new LinkedHashSet();
      // The query is split at commas, spaces and asterisks, and the matches of all parts are
      // joined. The set drops an entry found by several parts. For "mail, bank" the parts are
      // "mail", an empty string and "bank", and each one is passed to findEntries.
      for (String part : searchStr.split("[, \\*]")) {
        matchingEntries.addAll(context.findEntries(part));
      }

      for (int i = 0; i < ((DefaultTableModel) entryTable.getModel()).getRowCount();) {
        ((DefaultTableModel) entryTable.getModel()).removeRow(i);
      }
      // Same row height as selectCategory gives the Search category.
      entryTable.setRowHeight(showCategoryOnSearch ? 33 : rowHeight);
      for (PasswordEntry entry : (Set<PasswordEntry>) matchingEntries) {
        ((DefaultTableModel) entryTable.getModel()).addRow(new Object[] {entry, entry, entry, entry, entry, entry});
      }
      // Switches to the search category directly, without selectCategory.
      selectedCategory = context.getSearchCategory();
      // This path bypasses selectCategory's guard, so a search works whatever category was
      // selected before.
      categoryList.setSelectedValue(selectedCategory, true);
      updateCounts();
    }
    else {
      if (!locked) {
        selectCategory(context.getAllCategory());
      }
    }
  }

  /**
   * Update all <code>JLabel</code>s that contain item counts
   */
  private void updateCounts() {
    // The per-category count follows the same three cases as the table contents: the size of the
    // search matches, the favorites count from context, or the length of the category's entry
    // array. The two totals count the stored categories and the entries of the All category.
    if (selectedCategory == context.getSearchCategory()) {
      entriesInCategoryLabel.setText(String.valueOf(matchingEntries.size()));
    }
    else {
      if (selectedCategory == context.getFavoriteCategory()) {
        entriesInCategoryLabel.setText(context.getFavoriteCount() + "");
      }
      else {
        entriesInCategoryLabel.setText(String.valueOf(context.getEntries(selectedCategory).length));
      }
    }
    categoryCountLabel.setText(String.valueOf(context.getCategories().length));
    entryCountLabel.setText(String.valueOf(context.getEntries(context.getAllCategory()).length));
  }

  /**
   * Open dialog for new <code>Category</code>
   */
  public void addCategory() {
    // The idle timer is reset both before and after creating the dialog. The other dialog-opening
    // methods in this class follow the same pattern.
    context.resetIdleTimer();
    new CategoryDialog(this, context, false);
    context.resetIdleTimer();
  }

  /**
   * Opens the new-entry dialog filled from the details and returns the saved title
   */
  public String addPrefilledEntry(EntryDetails entry) {
    context.resetIdleTimer();
    // Without any stored category there is nowhere to put an entry, so an error message is shown
    // and null is returned.
    if (context.getCategories().length > 0) {
      Category category = selectedCategory;
      // The virtual categories and null give the dialog no preset category. A stored category is
      // passed on as the default.
      if (selectedCategory == context.getAllCategory() ||
          selectedCategory == context.getFavoriteCategory() ||
          selectedCategory == context.getSearchCategory() ||
          selectedCategory == null) {
        category = null;
      }
      // A null argument opens an empty new-entry dialog, and the method then returns null.
      if (entry == null) {
        new EntryDialog(this, context, category, false);
      }
      else {
        StringBuilder returnValue = new StringBuilder();
        // returnValue is handed to CommandCaptureListener. If the buffer is non-empty after
        // showNewEntry returns, its text is returned as the saved title. That early return skips
        // the closing resetIdleTimer.
        new EntryDialog(this, context, category, true).showNewEntry(entry, new CommandCaptureListener(this, returnValue));
        if (returnValue.length() > 0) {
          return returnValue.toString();
        }
      }
    }
    else {
      JOptionPane.showMessageDialog(this,
                                    context.getLocalizedString("Error_Message_No_Category"),
                                    context.getLocalizedString("Error_Title_No_Category"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    context.resetIdleTimer();
    // null covers three cases: the empty dialog, an empty buffer, and the no-category error.
    return null;
  }

  /**
   * Open dialog for new <code>PasswordEntry</code>
   */
  public void addEntry() {
    context.resetIdleTimer();
    if (context.getCategories().length > 0) {
      // Uses the same mapping as addPrefilledEntry: a virtual or null selection opens the dialog
      // with no preset category.
      if (selectedCategory == context.getAllCategory() ||
          selectedCategory == context.getFavoriteCategory() ||
          selectedCategory == context.getSearchCategory() ||
          selectedCategory == null) {
        new EntryDialog(this, context, null, false);
      }
      else {
        new EntryDialog(this, context, selectedCategory, false);
      }
    }
    else {
      JOptionPane.showMessageDialog(this,
                                    context.getLocalizedString("Error_Message_No_Category"),
                                    context.getLocalizedString("Error_Title_No_Category"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    context.resetIdleTimer();
  }

  @Override
  public synchronized void setState(int state) {
    // Restoring to NORMAL makes the frame visible again and defers focus handling to
    // FocusWorkaroundRunnable on the event queue.
    super.setState(state);
    context.resetIdleTimer();
    if (state == JFrame.NORMAL) {
      setVisible(true);
      EventQueue.invokeLater(new FocusWorkaroundRunnable(this));
      // open lock dialog if locked
      if (locked && !lockDialogShown) {
        lockDialogShown = true;
        if (lockDialog != null) {
          lockDialog.setVisible(true);
        }
        else {
          lockDialog = new PasswordQuestionDialog(this, context, locked);
        }
      }
    }
  }

  /**
   * Is database locked?
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * Set locked state
   */
  public void setLocked(boolean lock) {
    // Only when a key is set
    if (context.isKeySet()) {
      // Acts only when the requested state differs from the current one, so repeated lock or
      // unlock calls do nothing. Without a key set, the call is ignored entirely.
      if ((lock && !locked) || (!lock && locked)) {
        locked = lock;
        // Locking runs in this order: stop the plugin service, empty the view, fire LOCK,
        // optionally save unsaved changes, then show the password dialog. The dialog appears only
        // if the frame is in NORMAL state; a minimized frame gets it from setState when it is
        // restored.
        if (lock) {
          // stop plugin service
          stopService();
          clearView();
          EventBus.fireEvent(LockEvent.LOCK);
          if (Properties.getInstance().getSaveWorkspaceBeforeLock()) {
            if (context.hasUnsavedChanges()) {
              context.saveDatabase();
            }
          }
          if (getState() == JFrame.NORMAL) {
            if (!lockDialogShown) {
              lockDialogShown = true;
              if (lockDialog != null) {
                lockDialog.setVisible(true);
              }
              else {
                lockDialog = new PasswordQuestionDialog(this, context, locked);
              }
            }
          }
        }
        else {
          // restart plugin service
          restartService();
          // Clearing lockDialog makes the next lock create a fresh dialog. refreshCategories
          // refills the category list that clearView emptied on lock.
          lockDialogShown = false;
          lockDialog = null;
          EventBus.fireEvent(LockEvent.UNLOCK);
          refreshCategories();
        }
      }
    }
  }

  protected void refreshEntries() {
    // With a non-null selection, passing the current selection satisfies selectCategory's equals
    // check, so the table is reloaded.
    selectCategory(selectedCategory);
  }

  /**
   * Copy <code>String</code> to clipboard
   */
  public void copyText(String text) {
    context.resetIdleTimer();
    StringSelection stsel = new StringSelection(text);
    ClipboardClearListener copyListener = new ClipboardClearListener(this);
    // clipboardPending is set before the contents change. ClipboardClearListener becomes the owner
    // of the new contents.
    clipboardPending = true;
    Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
    system.setContents(stsel, copyListener);
    // A still-running clear thread from an earlier copy is interrupted. A new thread is then
    // started with the configured clipboard time and the system clipboard.
    if (clipboardThread != null && clipboardThread.isAlive()) {
      clipboardThread.interrupt();
    }
    clipboardThread = new Thread(new ClipboardClearTask(Properties.getInstance().getClipboardTime(), system));
    clipboardThread.start();
  }

  /**
   * Copy <code>PasswordEntry</code> password to clipboard
   */
  public void copyPassword(PasswordEntry entry) {
    // The password is decrypted only for the copy and goes through copyText, so it gets the timed
    // clearing. copyUser and copyWebsite set the clipboard without starting a clear thread.
    copyText(context.decryptString(entry.getPassword()));
  }

  /**
   * Copy <code>PasswordEntry</code> user to clipboard
   */
  public void copyUser(PasswordEntry entry) {
    context.resetIdleTimer();
    // Unlike copyText, this leaves clipboardPending and clipboardThread unchanged.
    StringSelection stsel = new StringSelection(entry.getUsername());
    PassiveClipboardOwner copyListener = new PassiveClipboardOwner(this);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, copyListener);
  }

  /**
   * Copy <code>PasswordEntry</code> website to clipboard
   */
  public void copyWebsite(PasswordEntry entry) {
    context.resetIdleTimer();
    StringSelection stsel = new StringSelection(entry.getUrl());
    SilentClipboardOwner copyListener = new SilentClipboardOwner(this);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, copyListener);
  }

  /**
   * Open the given URL in the browser
   */
  protected boolean openUrl(String url) {
    context.resetIdleTimer();
    // Returns the result of FileUtils.openInBrowser unchanged.
    return FileUtils.openInBrowser(url);
  }

  /**
   * Confirm deleting <code>Category</code>
   */
  public void confirmDeleteCategory(Category cat) {
    context.resetIdleTimer();
    // %s in the localized message is replaced by the category name. For example, "Delete %s?" with
    // a category named Mail becomes "Delete Mail?".
    int choice =
        JOptionPane.showConfirmDialog(this,
                                      context.getLocalizedString("Confirm_Message_Delete_Category").replace("%s", cat.getName()),
                                      context.getLocalizedString("Confirm_Title_Delete_Category"),
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.QUESTION_MESSAGE);
    // Cancelling or closing the dialog keeps the category. An error is shown only when
    // removeCategory returns false.
    if (choice == JOptionPane.OK_OPTION) {
      if (!context.removeCategory(cat)) {
        JOptionPane.showMessageDialog(this,
                                      context.getLocalizedString("Error_Message_Delete_Category"),
                                      context.getLocalizedString("Error_Title_Delete_Category"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  boolean isAlphanumeric(char character) {
    // Checks ASCII ranges only. 'a', 'Z' and '7' return true, while '_', a space or an accented
    // letter such as 'é' return false.
    if (!(character >= 'A' && character <= 'Z') && !(character >= 'a' && character <= 'z') && !(character >= '0' && character <= '9')) {
      return false;
    }
    return true;
  }

  /**
   * Clear the category list, the entry table and the counts
   */
  protected void clearView() {
    ((DefaultListModel) categoryList.getModel()).clear();
    // Uses the same emptying loop as selectCategory. The count labels become empty strings rather
    // than zero, so the status bar shows nothing while locked.
    for (int i = 0; i < entryTable.getModel().getRowCount();) {
      ((DefaultTableModel) entryTable.getModel()).removeRow(i);
    }
    entriesInCategoryLabel.setText("");
    categoryCountLabel.setText("");
    entryCountLabel.setText("");
    this.repaint();
  }

  /**
   * Show Help Dialog
   */
  public void showHelp(String section, Window window) {
    context.resetIdleTimer();
    HelpSet help;
    JHelp jhelp = null;
    try {
      ClassLoader cl = PasswordManager.class.getClassLoader();
      // The help set file is looked up through the class loader for the default locale.
      URL url = HelpSet.findHelpSet(cl, "jhelpset.hs", Locale.getDefault());
      help = new HelpSet(cl, url);
      jhelp = new JHelp(help);
      Enumeration<?> navs = jhelp.getHelpNavigators();
      // Index navigators are removed, leaving the help set's other navigators in place.
      while (navs.hasMoreElements()) {
        JHelpNavigator navigator = (JHelpNavigator) navs.nextElement();
        if (navigator instanceof JHelpIndexNavigator) {
          jhelp.removeHelpNavigator(navigator);
        }
      }
      jhelp.setCurrentID(section);
    }
    catch (Exception e) {
      // Any failure while loading the help is logged, and no dialog is shown.
      AppLogger.error(e);
      return;
    }
    final JDialog dialog = new JDialog(window);
    dialog.setTitle(context.getLocalizedString("Menu_Help"));
    dialog.getContentPane().add(jhelp);
    dialog.setIconImage(getIconImage());
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // The 800x600 dialog is centered on this frame. A frame at x 100 with width 700 gives x = 100
    // + 350 - 400 = 50.
    dialog.setBounds(getX() + getWidth() / 2 - 400, getY() + getHeight() / 2 - 300, 800, 600);
    final DialogCloseListener closeAction = new DialogCloseListener(this, dialog);
    final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    // Pressing Escape anywhere in the dialog runs DialogCloseListener.
    dialog.getRootPane().registerKeyboardAction(closeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    dialog.setVisible(true);
  }

  /**
   * Clear state to show lock dialog again
   */
  public void resetLockDialog() {
    // Lets setState or setLocked show the lock dialog again at their next chance while the frame
    // is still locked.
    lockDialogShown = false;
  }

  /**
   * Is view locked?
   */
  public boolean isLockActive() {
    // Returns the same flag as isLocked.
    return locked;
  }

  /**
   * Show a dialog for downloading a new version
   */
  public void showNewVersion(String version, String url, boolean downloadAvailable) {
    new NewVersionDialog(this, context, version, url, downloadAvailable);
  }

  /**
   * Show a dialog that a new version is not available
   */
  public void showUpToDate() {
    // A 50x50 program icon replaces the default information icon.
    ImageIcon icon = new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/Cryptonify.png", 50, 50));
    JOptionPane.showMessageDialog(this, context.getLocalizedString("Version_Up2Date"), context.getLocalizedString("Frame_Version"), JOptionPane.INFORMATION_MESSAGE, icon);
  }

  /**
   * Opens the settings dialog
   */
  protected void openSettings() {
    context.resetIdleTimer();
    // settingsDialog is never assigned in this class; it must be set from outside before this runs,
    // or this throws.
    settingsDialog.openAt(this);
    context.resetIdleTimer();
  }

  /**
   * Show About-ContextDialog
   */
  protected void showAbout() {
    context.resetIdleTimer();
    // JOptionPane lays out each of the four array elements as its own row of the message.
    Object[] message = new Object[4];
    JLabel websiteLink = new JLabel("<html>(<a href=\"www.author-site.example\">www.author-site.example</a>)</html>");
    websiteLink.addMouseListener(new WebsiteLinkListener(this));
    JLabel mailLink = new JLabel("<html><a href=\"contact@author-site.example\">contact@author-site.example</a></html>");
    mailLink.addMouseListener(new MailLinkListener(this));
    message[0] = new LabeledPanel(new JLabel(context.getLocalizedString("About_Author") + ": Jane Doe "), websiteLink, new BorderLayout());
    message[1] = new LabeledPanel(new JLabel("EMail: "), mailLink, new BorderLayout());
    // The leading <html> makes Swing render the label as HTML. The last label turns the newlines
    // of the localized text into <br> breaks.
    message[2] = new JLabel("<html>" + context.getLocalizedString("About_Version") + ": " + PasswordManager.programVersion);
    message[3] = new JLabel("<html>" + context.getLocalizedString("About_Message").replace("\n", "<br>") + "</html>");
    ImageIcon icon = new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/Cryptonify.png", 125, 125));
    JOptionPane.showMessageDialog(this, message, context.getLocalizedString("Frame_About"), JOptionPane.INFORMATION_MESSAGE, icon);
    context.resetIdleTimer();
  }

  /**
   * Shows the system info
   */
  protected void showSystemInfo() {
    context.resetIdleTimer();
    new SystemInfoDialog(this, context);
    context.resetIdleTimer();
  }

  /**
   * Get the current view mode
   */
  public int getViewMode() {
    return viewMode;
  }

  /**
   * Creates the tray icon task and runs it on the <code>EventQueue</code>.
   */
  public void initTrayIconTask() {
    // The task runs later on the event thread; each call replaces the previous trayIconTask
    // reference.
    trayIconTask = new TrayIconTask(context, this);
    EventQueue.invokeLater(trayIconTask);
    initialized = true;
  }

  /**
   * Is Table Showing Search Results?
   */
  public boolean isShowingSearchResults() {
    // Uses an identity comparison, as elsewhere for the virtual categories. search sets this
    // selection directly.
    return selectedCategory == context.getSearchCategory();
  }

}
