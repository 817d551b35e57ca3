/*
 * Lets the user create, view or edit one observation record (BeobachtungListeObject). The record
 * holds a chosen species, a date, free-text fields, six coded spinner values (used only outside
 * Beobachtung mode), a photo gallery and a location. onCreate reads the intent extras to choose
 * between adding (no object passed), read-only viewing and editing, and initViews and initSpinner
 * then fill the widgets from the object. One tab button either switches into edit mode or saves
 * through doUpdate, which hands every field to DataManager. Location comes from GpsService (bound
 * in onResume and released by stopGps on pause, save or back) or from manual entry. Photos arrive
 * through camera or gallery intents, background tasks and a broadcast receiver, all of which
 * change the single images list shared with the gallery adapter and listener.
 */
package de.belsanex.florahelvetica.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.GalleryAdapter;
import de.belsanex.florahelvetica.adapters.SpinnerAdapter;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.IFKey;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.GalleryListener;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.GpsService;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.threads.TakeCameraFoto;
import de.belsanex.florahelvetica.threads.TakeGalleryFoto;
import de.belsanex.florahelvetica.uis.GalleryDotPanel;
import de.belsanex.florahelvetica.uis.LocationCheckImage;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.CoordinateConverter;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own date-set listener, GpsService connection and location listener, so all
 * of these callbacks write into the same object field and the same views.
 */
@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AddBeobachtungActivity extends CustemTabTop implements DatePickerDialog.OnDateSetListener, ServiceConnection, GpsService.LocationUpdateListener {

    /**
     * Dialog id passed to showDialog in onDateClicked and matched in onCreateDialog to build the
     * date picker.
     */
    static final private int DATE_DIALOG_ID = 1;

    private Context context = this;

    /**
     * When true, the elviNixLayout section is hidden, the spinners are never set up, and doUpdate
     * sends empty strings for the coded fields, verifiedBy and fundOrt.
     */
    private boolean isBeobachtungMode;
    /**
     * Read from the intent. When true, saving calls addBeobachtung and closes the screen, GPS may
     * run, and temporary photos are deleted on back. When false, saving calls updateBeobachtung.
     */
    private boolean editable;
    private Gallery gallery;
    private GalleryAdapter galleryAdapter;
    private SpinnerAdapter haeufigkeitKategorieAdapter;
    private SpinnerAdapter phaenologieAdapter;
    private SpinnerAdapter belegVorhandenAdapter;
    private SpinnerAdapter vorkommenAdapter;
    private SpinnerAdapter herkunftAdapter;
    private SpinnerAdapter bestimmungAdapter;
    /**
     * The record shown on screen. It is replaced wholesale when a species is picked in
     * onActivityResult, which is why the date and id are then restored from timeStamp and
     * objectId.
     */
    private BeobachtungListeObject object;
    /**
     * The same list instance is given to GalleryAdapter and GalleryListener. It holds both images
     * loaded from storage and photos taken in this session.
     */
    private List<FHImage> images = new ArrayList<FHImage>();
    private GalleryListener galleryListener;
    private BroadcastReceiver broadCastReceiver;

    /**
     * File names of photos taken in this session. For editable records they are passed to
     * DataManager.deletePhotos on back, so an abandoned new record keeps none of them.
     */
    private List<String> tempPhotos = new ArrayList<String>();
    private GalleryDotPanel dotPanel;

    /**
     * Set by setTextView and read by onAddBeobachtungClick together with editable. It also decides
     * whether the four coordinate fields are enabled.
     */
    private boolean clickable = false;

    /**
     * Copy of the monitoring date kept outside object, so the date survives when object is
     * replaced by a newly selected species.
     */
    private long timeStamp;
    /**
     * When fromDetail or fromList is set, back always leaves the activity instead of only dropping
     * from edit mode to read-only mode.
     */
    private boolean fromDetail = false;
    private boolean fromList = false;

    /**
     * Target file created before the camera or gallery intent is launched. It is read again in
     * onActivityResult and updateGallery, so it must not change between the launch and the result.
     */
    private File photoFile;
    /**
     * Id of the record at creation, put back onto the object that returns from the species list.
     */
    private String objectId;
    private GpsService gpsService;
    /**
     * True only while a bindService call has succeeded and stopGps has not yet unbound it; it
     * keeps unbindService from being called twice.
     */
    private boolean serviceBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beobachtung);

        setTabMode(TabMode.BEOBACHTUNG_TAB);
        // The intent must carry extras, because the bundle is used below without a null check.
        Bundle bundle = getIntent().getExtras();
        isBeobachtungMode = bundle.getBoolean(Config.IS_BEOBACHTUNG_MODE);
        fromDetail = bundle.getBoolean(Config.FROM_DETAIL);
        fromList = bundle.getBoolean(Config.FROM_LIST);
        setTabTitle(TabMode.BEOBACHTUNG_TAB, getTitleString());
        setTabTitle(TabMode.BUTTON_TAB, getTitleString());

        boolean addNewArt = false;
        editable = bundle.getBoolean(Config.EDITABLE);
        object = (BeobachtungListeObject) bundle.getSerializable(Config.OBJECT);
        // No object in the extras means a brand-new record dated now. addNewArt then tells
        // initViews and initSpinner to leave the widgets at their defaults and show the species
        // placeholder.
        if (object == null) {
            addNewArt = true;
            object = new BeobachtungListeObject();
            object.setMonitoringDate(System.currentTimeMillis());
            
            String buttonText = getString(R.string.anlegen);
            setEditButtonText(buttonText);
        } else {
            // For an existing record the button reads anlegen when editable and edit when
            // read-only. onHomeClick compares this label to decide between entering edit mode and
            // saving.
            String buttonText = getString(editable ? R.string.anlegen : R.string.edit);
            setTab(bundle, !editable, buttonText);
        }

        // Captured after the new-record branch, so a new record keeps the creation time set just
        // above.
        timeStamp = object.getMonitoringDate();

        LinearLayout elviNixLayout = (LinearLayout) findViewById(R.id.elviNixLayout);
        // The section holding the verifier, locality and spinner widgets is shown only outside
        // Beobachtung mode.
        elviNixLayout.setVisibility(UIUtils.getVisibleOrGone(!isBeobachtungMode));

        // Stored before initViews, so a later species selection can keep the same id.
        objectId = object.getId();
        initViews(editable, addNewArt);
        if (!isBeobachtungMode) {
            initSpinner(editable, addNewArt);
        }

        // In the INFO_FLORA_APP build the species icon is hidden. The edit button is also hidden
        // for an already exported record opened read-only, so that view offers no way into edit
        // mode.
        if (Config.INFO_FLORA_APP) {
            findViewById(R.id.icon).setVisibility(View.GONE);

            View editButton = findViewById(R.id.homeEditButton);
            if (editButton != null) {
                if(object.isInfoExported() && !editable) {
                    editButton.setVisibility(View.INVISIBLE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private String getTitleString() {
        return getString(isBeobachtungMode ? R.string.beobahtung : R.string.meldungen_title);
    }

    /**
     * Builds six spinners, each backed by the IFKey list stored under its category code in
     * DataManager's map, and enables them only when editable. For an existing record,
     * getSpinnerPosition maps each stored code back to an index in the same list, so the adapter
     * list and the lookup must use the same category key.
     */
    private void initSpinner(boolean editable, boolean addNewArt) {
        DataManager dataManager = DataManager.getInstance(context);
        Map<String, List<IFKey>> IFkeys = dataManager.getIFKeys();

        Spinner haeufigkeitKategorieSpinner = getSpinner(R.id.haeufigkeitKategorieSpinner);
        haeufigkeitKategorieAdapter = new SpinnerAdapter(context, IFkeys.get(Config.CODE_CAT_ABONDANCE));
        haeufigkeitKategorieSpinner.setAdapter(haeufigkeitKategorieAdapter);
        haeufigkeitKategorieSpinner.setEnabled(editable);

        Spinner phaenologieSpinner = getSpinner(R.id.phaenologieSpinner);
        phaenologieAdapter = new SpinnerAdapter(context, IFkeys.get(Config.CODE_CAT_PHENOLOGIE));
        phaenologieSpinner.setAdapter(phaenologieAdapter);
        phaenologieSpinner.setEnabled(editable);

        Spinner vorkommenSpinner = getSpinner(R.id.vorkommenSpinner);
        vorkommenAdapter = new SpinnerAdapter(context, IFkeys.get(Config.CODE_PRESENCE));
        vorkommenSpinner.setAdapter(vorkommenAdapter);
        vorkommenSpinner.setEnabled(editable);

        Spinner herkunftSpinner = getSpinner(R.id.herkunftSpinner);
        herkunftAdapter = new SpinnerAdapter(context, IFkeys.get(Config.CODE_INTRODUIT));
        herkunftSpinner.setAdapter(herkunftAdapter);
        herkunftSpinner.setEnabled(editable);

        Spinner bestimmungSpinner = getSpinner(R.id.bestimmungSpinner);
        bestimmungAdapter = new SpinnerAdapter(context, IFkeys.get(Config.CODE_DETERMINAVIT_CF));
        bestimmungSpinner.setAdapter(bestimmungAdapter);
        bestimmungSpinner.setEnabled(editable);

        Spinner belegVorhandenSpinner = getSpinner(R.id.belegVorhandenSpinner);
        belegVorhandenAdapter = new SpinnerAdapter(context, IFkeys.get(Config.CODE_TY_TEMOIN));
        belegVorhandenSpinner.setAdapter(belegVorhandenAdapter);
        belegVorhandenSpinner.setEnabled(editable);

        if (!addNewArt) {
            haeufigkeitKategorieSpinner.setSelection(dataManager.getSpinnerPosition(IFkeys, Config.CODE_CAT_ABONDANCE, object.getAbondance()));
            phaenologieSpinner.setSelection(dataManager.getSpinnerPosition(IFkeys, Config.CODE_CAT_PHENOLOGIE, object.getPhenologie()));
            vorkommenSpinner.setSelection(dataManager.getSpinnerPosition(IFkeys, Config.CODE_PRESENCE, object.getPresence()));
            herkunftSpinner.setSelection(dataManager.getSpinnerPosition(IFkeys, Config.CODE_INTRODUIT, object.getIntroduit()));
            bestimmungSpinner.setSelection(dataManager.getSpinnerPosition(IFkeys, Config.CODE_DETERMINAVIT_CF, object.getDeterminavit()));
            belegVorhandenSpinner.setSelection(dataManager.getSpinnerPosition(IFkeys, Config.CODE_TY_TEMOIN, object.getTyTemoin()));
        }
    }

    private Spinner getSpinner(int viewID) {
        return (Spinner) findViewById(viewID);
    }

    private EditText getEditText(int viewID) {
        return (EditText) findViewById(viewID);
    }

    /**
     * Shows the chosen species' names (rendered from HTML) and, outside the INFO_FLORA_APP build,
     * its thumbnail. It then swaps the add-species placeholder for the detail block. It runs both
     * when a record is loaded and when a species returns from the species list.
     */
    private void initArt() {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView name = (TextView) findViewById(R.id.name);
        TextView familien = (TextView) findViewById(R.id.familien);

        if (!Config.INFO_FLORA_APP) {
            if (BillingManager.getInstance(this).isMiniVersion()) {
                icon.setImageBitmap(BitmapCache.getInstance().loadThumb(this, object.getFileName()));
            } else {
                icon.setImageBitmap(BitmapCache.getInstance().loadThumb(this, object.getFileName()));
            }
        }

        name.setText(Html.fromHtml(object.getNameFullLatin()));
        familien.setText(Html.fromHtml(object.getName()));

        findViewById(R.id.detail).setVisibility(View.VISIBLE);
        findViewById(R.id.addBeobachtungLayout).setVisibility(View.GONE);

    }

    /**
     * Fills the date, free texts, gallery, dot panel and location fields from object, and decides
     * whether the species detail block or the add-species placeholder is shown.
     */
    private void initViews(boolean editable, boolean addNewArt) {

        TextView date = (TextView) findViewById(R.id.date);
        date.setText(object.getDateString());

        TextView lastFundortTextView = (TextView) findViewById(R.id.lastFundortTextView);
        lastFundortTextView.setText(Html.fromHtml(getString(R.string.lastFundort)));
        // The check image starts at accuracy 0 and is updated to the stored accuracy by
        // updateLocation at the end of this method.
        setLocationCheckImage(0);

        if (!addNewArt) {
            initArt();

            EditText commentEditText = getEditText(R.id.editText);
            EditText verifiededitText = getEditText(R.id.verifiededitText);
            EditText fundortEditText = getEditText(R.id.fundortEditText);
            EditText bemerkungEditText = getEditText(R.id.bemerkungEditText);

            commentEditText.setEnabled(editable);
            verifiededitText.setEnabled(editable);
            fundortEditText.setEnabled(editable);
            bemerkungEditText.setEnabled(editable);

            // dotPanel stays null until the end of the first run of this method, so this branch
            // marks the first initialisation. Texts are loaded from object only then, and images
            // are loaded at that point only for read-only views. On any later run images are
            // refreshed without a condition.
            if (dotPanel == null) {
                commentEditText.setText(object.getComment());
                verifiededitText.setText(object.getVerifiedby());
                fundortEditText.setText(object.getFundOrt());
                bemerkungEditText.setText(object.getBemerkung());
                if (!editable) {
                    updateImages();
                }
            } else {
                updateImages();
            }
        }

        // A record without an NrFile has no species yet, so it is treated like a new one and shows
        // the placeholder instead of the detail block.
        if (object.getNrFile().length() == 0) {
            addNewArt = true;
        }

        RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.detail);
        detailLayout.setVisibility(UIUtils.getVisibleOrGone(!addNewArt));

        RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.addBeobachtungLayout);
        ImageView addBeobachtung = (ImageView) findViewById(R.id.addBeobachtungButton);
        addLayout.setVisibility(UIUtils.getVisibleOrGone(addNewArt));
        addBeobachtung.setVisibility(UIUtils.getVisibleOrGone(addNewArt));

        // With init true the coordinate fields stay disabled at first, so GPS can fill them. The
        // user unlocks them through onLocationCheckClick.
        setTextView(editable, true);

        setEditText(editable);

        // The adapter and listener get the same images list, so removals made in deleteImage are
        // visible to both before updateGallery refreshes them.
        gallery = (Gallery) findViewById(R.id.gallery);
        galleryAdapter = new GalleryAdapter(this, images);
        gallery.setAdapter(galleryAdapter);
        galleryListener = new GalleryListener(this, images);
        gallery.setOnItemClickListener(galleryListener);
        gallery.setOnItemSelectedListener(galleryListener);
        galleryAdapter.setEditable(editable);

        LinearLayout layout = (LinearLayout) findViewById(R.id.dotPanel);
        // One dot per image. The panel is built once and only resized after that.
        if (dotPanel == null) {
            dotPanel = new GalleryDotPanel(context, layout, images.size());
        } else {
            dotPanel.updateDotPanel(this, images.size());
        }
        
        ImageView locationImage = (ImageView) findViewById(R.id.locationCheckButton);
        // The location button is hidden only for an existing record opened read-only.
        if(!editable && !addNewArt) {
            locationImage.setVisibility(View.GONE);
        } else {
            locationImage.setVisibility(View.VISIBLE);
        }
        
        
        // Writes the stored coordinates back into object and into the four fields. getY_ch fills
        // the lat position and getX_ch the lon position of updateLocation.
        updateLocation(object.getY_ch(), object.getX_ch(), object.getAltitude(), object.getAccuracy());
    }

    /**
     * Adds the images found in storage for object to images, skipping file names already present,
     * so repeated calls add no duplicates. For example, images [a] with storage [a, b] becomes [a,
     * b]. object.images then receives the storage list only, not the merged list.
     */
    private void updateImages() {
        List<ImageInSD> imagesToAdd = DataManager.getInstance(context).getImagesInSD(object);

        for (ImageInSD imageToAdd : imagesToAdd) {
            if (!containImage(imageToAdd)) {
                images.add(imageToAdd);
            }
        }

        object.images = imagesToAdd;
    }

    /**
     * Linear search by file name. Two entries count as the same image when their names are equal,
     * whatever their types.
     */
    private boolean containImage(ImageInSD imageToAdd) {
        for (FHImage image : images) {
            if (image.getFileName().equals(imageToAdd.getFileName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the species controls, and the editability of the date, comment and coordinate fields.
     * With init true, clickable is cleared before the coordinate fields are set, so on first load
     * those fields stay disabled. onAddBeobachtungClick then depends on editable alone until edit
     * mode is entered again.
     */
    private void setTextView(boolean editable, boolean init) {
        RelativeLayout addBeobachtung = (RelativeLayout) findViewById(R.id.addBeobachtungLayout);
        TextView lastFundortTextView = (TextView) findViewById(R.id.lastFundortTextView);
        ImageView changeArt = (ImageView) findViewById(R.id.changeArt);
        ImageView addBeobachtungButton = (ImageView) findViewById(R.id.addBeobachtungButton);

        clickable = editable;

        lastFundortTextView.setVisibility(UIUtils.getVisibleOrGone(editable));
        addBeobachtungButton.setVisibility(UIUtils.getVisibleOrGone(editable));

        // The change-species icon is shown only when a species is already displayed (placeholder
        // gone) and editing is allowed.
        if (addBeobachtung.getVisibility() == View.GONE) {
            changeArt.setVisibility(UIUtils.getVisibleOrGone(editable));
        } else {
            changeArt.setVisibility(View.GONE);
        }

        setViewEnable(R.id.date, clickable);
        setViewEnable(R.id.editText, clickable);

        if(init) {
            clickable = false;
        } 
        setEditText(R.id.latEditText, clickable);
        setEditText(R.id.lonEditText, clickable);
        setEditText(R.id.altitudeEditText, clickable);
        setEditText(R.id.accuracyEditText, clickable);
    }

    @SuppressWarnings("deprecation")
    private void setViewEnable(int id, boolean enable) {
        View view = findViewById(id);
        view.setBackgroundDrawable(enable ? getResources().getDrawable(R.drawable.android_r2_inputfield_normal) : null);
        view.setEnabled(enable);
    }
    
    @SuppressWarnings("deprecation")
    private void setEditText(final int id, final boolean enable) {
        EditText view = (EditText) findViewById(id);
        view.setBackgroundDrawable(enable ? getResources().getDrawable(R.drawable.android_r2_inputfield_normal) : null);
        view.setEnabled(enable);
        
        if(enable) {
            view.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void afterTextChanged(Editable s) {
                   // Any change marks the record as manually located. This includes setText from
                   // updateLocation while the field is enabled, so a GPS fix arriving then also
                   // sets the flag.
                   object.setManuelleLocation();
                   // An accuracy edit also re-evaluates the check image. Text that does not parse
                   // counts as 0.
                   if(R.id.accuracyEditText == id) {
                       double accuracy = getValueFromEditText(R.id.accuracyEditText);
                       setLocationCheckImage((float)accuracy);
                   }
                }
            });
        }
    }
    
    /**
     * Opens the species list for a result. The chosen species comes back in onActivityResult,
     * where it is recognised by a resultCode equal to Config.REQUEST_CODE_SELECT_ARTEN.
     */
    public void onChangeArtClick(View view) {
        ActivityUtils.startArtenListActivityForResult(this, true, isBeobachtungMode, false, ArtenListActivity.ListType.NORMAL);
    }

    private void setAddPhotoButton(boolean visible) {
        ImageView addPhotoButton = (ImageView) findViewById(R.id.addPhoto);
        // Invisible rather than gone, so the button keeps its layout space while hidden.
        addPhotoButton.setVisibility(UIUtils.getVisibleOrInVisible(visible));
    }

    /**
     * The single path by which both stored and GPS coordinates reach object and the four fields.
     * Values are written using the float_format string resource, and doUpdate later parses back
     * that formatted text.
     */
    private void updateLocation(double lat_ch, double lon_ch, double altitude, float accuracy) {
        setLocationCheckImage(accuracy);
        object.setLatitude(lat_ch);
        object.setLongitude(lon_ch);
        object.setAltitude(altitude);
        object.setAccuracy(accuracy);

        EditText altitudeEditText = (EditText) findViewById(R.id.altitudeEditText);
        EditText accuracyEditText = (EditText) findViewById(R.id.accuracyEditText);
        EditText latEditText = (EditText) findViewById(R.id.latEditText);
        EditText lonEditText = (EditText) findViewById(R.id.lonEditText);

        latEditText.setText(String.format(getString(R.string.float_format), lat_ch));
        lonEditText.setText(String.format(getString(R.string.float_format), lon_ch));
        altitudeEditText.setText(String.format(getString(R.string.float_format), altitude));
        accuracyEditText.setText(String.format(getString(R.string.float_format), accuracy));
    }

    /**
     * With newPhoto, appends the file at photoFile, records its name in tempPhotos for cleanup and
     * selects the new entry. In every case the adapter, listener and dot count are brought back in
     * line with images.
     */
    private void updateGallery(boolean newPhoto) {
        if (newPhoto) {
            images.add(new ImageInSD(photoFile.getName()));
            tempPhotos.add(photoFile.getName());
            gallery.setSelection(images.size() - 1);
        }
        galleryAdapter.setDaten(images);
        galleryListener.setDaten(images);
        dotPanel.updateDotPanel(context, images.size());
    }

    private void setEditText(boolean enable) {
        setViewEnable(R.id.editText, enable);
        setViewEnable(R.id.verifiededitText, enable);
        setViewEnable(R.id.fundortEditText, enable);
        setViewEnable(R.id.bemerkungEditText, enable);
    }

    private void setSpinner(boolean enable) {
        getSpinner(R.id.haeufigkeitKategorieSpinner).setEnabled(enable);
        getSpinner(R.id.phaenologieSpinner).setEnabled(enable);
        getSpinner(R.id.vorkommenSpinner).setEnabled(enable);
        getSpinner(R.id.herkunftSpinner).setEnabled(enable);
        getSpinner(R.id.bestimmungSpinner).setEnabled(enable);
        getSpinner(R.id.belegVorhandenSpinner).setEnabled(enable);
    }

    /**
     * isButtonTab true shows the edit tab button and hides the add-photo button; false shows the
     * save button and the add-photo button. tabMode only picks which tab's title is set, and any
     * non-null extras forces BEOBACHTUNG_TAB.
     */
    private void setTab(Bundle extras, boolean isButtonTab, String buttonText) {
        TabMode tabMode = isButtonTab ? TabMode.BEOBACHTUNG_TAB : TabMode.BUTTON_TAB;
        if (extras != null)
            tabMode = TabMode.BEOBACHTUNG_TAB;

        setAddPhotoButton(!isButtonTab);
        setTabTitle(tabMode, getTitleString());
        setTab(!isButtonTab);

        if (buttonText != null) {
            if (tabMode.equals(TabMode.BEOBACHTUNG_TAB))
                setButtonText(buttonText);
            else
                setButtonText(buttonText);
        }
    }

    /**
     * Turns a read-only view into an editable one. The tab shows the save label, and the gallery,
     * texts and spinners are enabled. setTextView with init false enables the coordinate fields as
     * well.
     */
    private void setEditMode() {
        setTab(null, false, getString(R.string.save));
        galleryAdapter.setEditable(true);
        setEditText(true);
        setSpinner(true);
        setTextView(true, false);
    }

    /**
     * One button edits or saves, told apart only by its current label: edit enters edit mode and
     * any other label saves. Saving needs a parsed accuracy above 0. A positive accuracy that the
     * LocationCheckImage does not accept asks for confirmation before doUpdate, and 0 or
     * unparsable text shows an error instead.
     */
    @Override
    public void onHomeClick(View view) {
        String buttonText = ((Button) view).getText().toString();

        if (buttonText.equals(getString(R.string.edit))) {
            setEditMode();

        } else {
            if (getValueFromEditText(R.id.accuracyEditText) > 0) {
                LocationCheckImage locationChecker = (LocationCheckImage) findViewById(R.id.locationCheckImage);
                if (locationChecker.isLocationAccept()) {
                    doUpdate();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.notice).setMessage(R.string.save_bad_location)
                            .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    doUpdate();
                                }
                            }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    // A tap outside the dialog dismisses it, which, like no, does not save.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
            } else {
                UIUtils.displaySystemAlertDialog(this, getString(R.string.error), getString(R.string.incorrectLocation));
            }
        }
    }

    public void onLastFundortClick(View view) {
        // Fills in the locality that doUpdate last stored through saveLastFundort.
        getEditText(R.id.fundortEditText).setText(DataManager.getInstance(context).getLastFundort());
    }
    
    /**
     * Switches between GPS and manual location. It stops and unbinds GPS, hides the check image
     * after calling setLocationAccept (whose state onHomeClick reads through isLocationAccept),
     * and toggles the four coordinate fields.
     */
    public void onLocationCheckClick(View view) {
        stopGps();
        LocationCheckImage locationChecker = (LocationCheckImage) findViewById(R.id.locationCheckImage);
        locationChecker.setVisibility(View.GONE);
        locationChecker.setLocationAccept();
        // The toggle follows the latitude field's state, and all four fields copy it. Enabled
        // fields also stop onResume from binding GpsService again.
        boolean enable = !(findViewById(R.id.latEditText).isEnabled());
        setEditText(R.id.latEditText, enable);
        setEditText(R.id.lonEditText, enable);
        setEditText(R.id.altitudeEditText, enable);
        setEditText(R.id.accuracyEditText, enable);
    }
    
    public void setLocationCheckImage(float accuracy) {
        LocationCheckImage image = (LocationCheckImage) findViewById(R.id.locationCheckImage);
        image.setImageView(accuracy);
    }

    /**
     * Collects every field and hands it to DataManager. New records (editable) are added and the
     * activity closes; existing records are updated and the view returns to read-only. GPS is
     * stopped first, so no late fix overwrites the fields while they are being read.
     */
    @SuppressLint("NewApi")
    private void doUpdate() {
        stopGps();
        String comment = getEditText(R.id.editText).getText().toString();
        String bemerkung = getEditText(R.id.bemerkungEditText).getText().toString();
        String abondance = "";
        String phoenologie = "";
        String determinavit = "";
        String introduit = "";
        String presence = "";
        String tyTemoin = "";
        String verifiedBy = "";
        String fundOrt = "";

        // The coded values, verifier and locality are read only outside Beobachtung mode; in
        // Beobachtung mode they stay empty strings.
        if(!isBeobachtungMode) {
            abondance  = haeufigkeitKategorieAdapter.getValue(getSpinner(R.id.haeufigkeitKategorieSpinner).getSelectedItemPosition());
            phoenologie  = phaenologieAdapter.getValue(getSpinner(R.id.phaenologieSpinner).getSelectedItemPosition());
            determinavit  = bestimmungAdapter.getValue(getSpinner(R.id.bestimmungSpinner).getSelectedItemPosition());
            introduit  = herkunftAdapter.getValue(getSpinner(R.id.herkunftSpinner).getSelectedItemPosition());
            presence  = vorkommenAdapter.getValue(getSpinner(R.id.vorkommenSpinner).getSelectedItemPosition());
            tyTemoin  = belegVorhandenAdapter.getValue(getSpinner(R.id.belegVorhandenSpinner).getSelectedItemPosition());
            verifiedBy = getEditText(R.id.verifiededitText).getText().toString();
            fundOrt = getEditText(R.id.fundortEditText).getText().toString();
        }
        
        // Only non-blank locality text replaces the stored last locality, so this path never
        // stores an empty suggestion.
        if(fundOrt.trim().length() > 0) {
            DataManager.getInstance(context).saveLastFundort(fundOrt);
        }

        // Coordinates are parsed again from the fields rather than taken from object, so manual
        // edits count. Unparsable text becomes 0.
        double lat_ch = getValueFromEditText(R.id.latEditText);
        double lon_ch = getValueFromEditText(R.id.lonEditText);
        double altitude = getValueFromEditText(R.id.altitudeEditText);
        double accuracy = getValueFromEditText(R.id.accuracyEditText);
        
        if (editable) {
            DataManager.getInstance(context).addBeobachtung(this, object, comment, images, abondance, phoenologie, determinavit, introduit, presence, tyTemoin, object.getXyType(), verifiedBy, fundOrt, bemerkung, lat_ch, lon_ch, altitude, accuracy);
            onBackPressed();

        } else {
            DataManager.getInstance(context).updateBeobachtung(this, object, comment, images, abondance, phoenologie, determinavit, introduit, presence, tyTemoin, object.getXyType(), verifiedBy, fundOrt, bemerkung, lat_ch, lon_ch, altitude, accuracy);
            initEditMode();
        }
    }

    /**
     * Parses the field with Double.valueOf, and empty or malformed text yields 0.0. For example,
     * 12.5 gives 12.5 and an empty field gives 0.0.
     */
    private double getValueFromEditText(int id) {
        double d = 0.0;
        try {
            d = Double.valueOf(getEditText(id).getText().toString());
        } catch (NumberFormatException e) {
        }

        return d;
    }

    /**
     * Exactly one of the two tab buttons is visible at a time. isEditTabVisible later reads this
     * to tell read-only mode from edit mode.
     */
    private void setTab(boolean isButtonTab) {
        View tabButton = findViewById(R.id.tabButtonBeobachtung);
        View tabEditButton = findViewById(R.id.tabEditbuttonBeobachtung);
        tabButton.setVisibility(UIUtils.getVisibleOrGone(isButtonTab));
        tabEditButton.setVisibility(UIUtils.getVisibleOrGone(!isButtonTab));
    }

    private boolean isEditTabVisible() {
        View tabEditbutton = findViewById(R.id.tabEditbuttonBeobachtung);
        return tabEditbutton.getVisibility() == View.VISIBLE;
    }

    /**
     * In edit mode, on a record not opened from detail or list, back only returns to read-only
     * mode. Otherwise the session's photos of a new record are deleted, GPS is stopped and the
     * activity closes.
     */
    @Override
    public void onBackClick(View view) {
        if (!isEditTabVisible() && !fromDetail && !fromList) {
            initEditMode();
        } else {
            deleteTempPhotos();
            stopGps();
            super.onBackClick(view);
        }
    }

    /**
     * Disables the location manager whenever a service was obtained, and unbinds only when a
     * binding is recorded. Clearing the flag lets repeated calls, from pause, save and back, run
     * without unbinding twice.
     */
    private void stopGps() {
        if(gpsService!=null) {
            gpsService.disableLocationManager();
        }
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    /**
     * Counterpart of setEditMode: shows the edit tab button and disables the gallery, texts,
     * spinners and coordinate fields.
     */
    private void initEditMode() {
        setTab(null, true, null);
        galleryAdapter.setEditable(false);
        setEditText(false);
        setSpinner(false);
        setTextView(false, false);
    }

    /**
     * Photos are cleaned up only for editable records; for existing records, photos taken in the
     * session stay on storage.
     */
    private void deleteTempPhotos() {
        if (editable) {
            DataManager.getInstance(context).deletePhotos(tempPhotos);
        }
    }

    /**
     * Opens the species list only while editing is possible.
     */
    public void onAddBeobachtungClick(View view) {
        if (clickable || editable) {
            ActivityUtils.startArtenListActivityForResult(this, true, isBeobachtungMode, false, ArtenListActivity.ListType.NORMAL);
        }
    }

    private void showPhotoMenu() {
        String[] setting = { getString(R.string.gallery), getString(R.string.camera) };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.takePhoto).setItems(setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The indices match the order of the setting array: 0 is the gallery and 1 is the
                // camera.
                switch (which) {
                case 0:
                    takePhotoFromGallery();
                    dialog.dismiss();
                    break;

                case 1:
                    takePhotoFromCamera();
                    dialog.dismiss();
                    break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * After confirmation, deletes the file from storage and removes the entry at position from
     * images. The position comes from the DELETE_IMAGE broadcast and is used only when the user
     * confirms, so images must not shift in between.
     */
    private void deleteImage(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.deleteFoto)).setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                FHImage image = images.get(position);
                FileUtils.deleteImageInSD(context, image.getFileName());
                images.remove(position);
                updateGallery(false);
            }
        }).setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * The question about saving original photos is asked only once, because the flag is set as
     * soon as the dialog is shown. Either answer then stores the choice and starts the camera.
     */
    private void takePhotoFromCamera() {
        DataManager dataManager = DataManager.getInstance(this);
        if (dataManager.isSavingOriginalPhotoDialogShowed()) {
            runCamera();
        } else {
            showSavingOriginalPhotoDialog();
            dataManager.setSavingOriginalPhotoDialogShowed();
        }
    }

    /**
     * Creates the target file first and passes its Uri as EXTRA_OUTPUT, so the camera writes the
     * image there and onActivityResult can hand photoFile to TakeCameraFoto.
     */
    private void runCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = FileUtils.getFotoFile(this);

        Uri outputFileUri = Uri.fromFile(photoFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, Config.REQUEST_CODE_CAMERA);
    }

    public void showSavingOriginalPhotoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice).setMessage(R.string.title_saving_photo).setCancelable(true)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataManager.getInstance(AddBeobachtungActivity.this).setSavingOriginalPhotoActive(true);
                        runCamera();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataManager.getInstance(AddBeobachtungActivity.this).setSavingOriginalPhotoActive(false);
                        runCamera();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    private void takePhotoFromGallery() {
        Intent intent = new Intent();
        intent.setType(Config.MIME_TYPE);
        // A fresh target file is prepared before picking. TakeGalleryFoto receives it together
        // with the picked Uri.
        photoFile = FileUtils.getFotoFile(this);

        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, Config.REQUEST_CODE_GALLERY);
    }

    /**
     * Branches on the result code first. OK results start the background task for the request. A
     * cancelled camera or gallery request deletes the pre-created file. A species selection is
     * recognised by its result code, replaces object and restores the date and id. A cancelled
     * location-settings request restarts GPS when a provider is now allowed, and warns again
     * otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == Config.REQUEST_CODE_CAMERA) {
                new TakeCameraFoto(this, photoFile).execute();

            } else if (requestCode == Config.REQUEST_CODE_GALLERY) {
                new TakeGalleryFoto(this, data.getData(), photoFile).execute();
            }

        } else if (resultCode == RESULT_CANCELED && requestCode != Config.ENABLE_LOCATION_REQUEST_CODE) {
            if (requestCode == Config.REQUEST_CODE_CAMERA || requestCode == Config.REQUEST_CODE_GALLERY) {
                if (photoFile != null) {
                    photoFile.delete();
                }
            }

        } else if (resultCode == Config.REQUEST_CODE_SELECT_ARTEN) {
            if (data.getExtras() != null && data.getExtras().containsKey(Config.OBJECT)) {
                object = (BeobachtungListeObject) data.getExtras().getSerializable(Config.OBJECT);
                object.setMonitoringDate(timeStamp);
                object.setId(objectId);
                initArt();
            }
        } else if (requestCode == Config.ENABLE_LOCATION_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            // A null provider setting means no location provider is allowed, so the no-GPS alert
            // is shown again instead of starting location updates.
            String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            if (provider == null) {
                ActivityUtils.showAlertMessageNoGps(this);
            } else if (gpsService != null) {
                gpsService.startGetCurrentLocation();
            }
            
            DataManager.getInstance(this).initAppLanguage();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Registers at most once, guarded by the null check, for three app broadcast actions. onPause
     * unregisters and clears the field, so the next onResume registers afresh.
     */
    private void registerReceiver() {

        if (broadCastReceiver == null) {
            broadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (Config.GALLERY_CHANED.equals(action)) {
                        // GALLERY_CHANED appends the file at photoFile to the gallery as a new
                        // photo.
                        updateGallery(true);

                    } else if (Config.CHANGE_DOT_PANEL.equals(action)) {
                        dotPanel.selectDot(intent.getExtras().getInt(Config.POSITION));

                    } else if (Config.DELETE_IMAGE.equals(action)) {
                        deleteImage(intent.getExtras().getInt(Config.POSITION));
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Config.GALLERY_CHANED);
            intentFilter.addAction(Config.CHANGE_DOT_PANEL);
            intentFilter.addAction(Config.DELETE_IMAGE);
            registerReceiver(broadCastReceiver, intentFilter);
        }

    }

    public void onTakePhotoClick(View view) {
        showPhotoMenu();
    }

    private void unregisterBroadcastReceiver() {
        if (broadCastReceiver != null) {
            unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
    }

    /**
     * GPS is wanted only for editable records whose coordinate fields are still disabled, that is,
     * not switched to manual entry. A service kept from an earlier connection is restarted
     * directly, and the service is bound again, after which onServiceConnected starts location
     * updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DataManager.getInstance(this).initAppLanguage();
        registerReceiver();
        boolean gps = editable && !getEditText(R.id.latEditText).isEnabled();
        if(gpsService != null && gps) {
            if(editable) {
                gpsService.startGetCurrentLocation();
            } else {
                stopGps();
            }
        }
        
        if(gps) {
            serviceBound = bindService(new Intent(context, GpsService.class), this, Context.BIND_AUTO_CREATE);
        } else {
            stopGps();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver and GPS are released on every pause and set up again in onResume.
        unregisterBroadcastReceiver();
        stopGps();
    }

    public void onIconClick(View view) {
        if (!Config.INFO_FLORA_APP) {
            // Species details are opened by NrFile, and never in the INFO_FLORA_APP build.
            ActivityUtils.showArtenDetailWithNrFile(context, object.getNrFile());
        }
    }

    public void onDateClicked(View view) {
        showDialog(DATE_DIALOG_ID);
    }

    /**
     * The picker always opens on today's date, not on the record's stored date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(this, this, year, month, day);
        }
        return null;
    }

    /**
     * monthOfYear is zero-based, so day 5, month index 2 and year Y are shown as 5.3.Y. Only the
     * year, month and day are set on a fresh Calendar, so the stored millis keep the current time
     * of day.
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String currentDate = dayOfMonth + "." + (monthOfYear + 1) + "." + year;

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        
        object.setMonitoringDate(c.getTimeInMillis());
        timeStamp = object.getMonitoringDate();
         TextView date = (TextView) findViewById(R.id.date);
         date.setText(currentDate);
    }
    
    /**
     * For editable records, registers this activity as the location listener and starts location
     * updates. Otherwise serviceBound is cleared and no listener is set.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (editable) {
            GpsService.LocalBinder binder = (GpsService.LocalBinder) service;
            gpsService = binder.getService();
            serviceBound = true;
            gpsService.setLocationUpdateListener(this);
            gpsService.startGetCurrentLocation();
        } else {
            serviceBound = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
    }

    /**
     * Fixes with negative accuracy are ignored. A fix of exactly 0, 0, 0 is passed on as zeros;
     * otherwise the converter's results are used, with element 1 going to updateLocation's lat
     * argument and element 0 to its lon argument. The altitude is always the raw altitude from the
     * fix.
     */
    @Override
    public void onLocationUpdated(Location location) {

        float accuracy = location.getAccuracy();
        if (accuracy >= 0) {
            double lat_wgs = location.getLatitude();
            double lon_wgs = location.getLongitude();
            double altitude = location.getAltitude();
            double[] coordinates_LV03 = CoordinateConverter.WGS84toLV03(lat_wgs, lon_wgs, altitude);

            if (lat_wgs == 0 && lon_wgs == 0 && altitude == 0) {
                lat_wgs = 0;
                lon_wgs = 0;
                altitude = 0;
            } else {
                lat_wgs = coordinates_LV03[0];
                lon_wgs = coordinates_LV03[1];
            }

            updateLocation(lon_wgs, lat_wgs, altitude, accuracy);
        }
    }

    @Override
    public void onLocationDisabled() {
        ActivityUtils.showAlertMessageNoGps(this);
    }
    
}
