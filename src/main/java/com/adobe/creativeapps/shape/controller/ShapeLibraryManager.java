/*
 * Keeps one shared manager that links the app's shapes to cloud design libraries. When a user is
 * signed in and a default cloud exists, it builds a GeneralLibraryManager that syncs manifests
 * only and filters for shape SVG content. That manager is shut down on logout and rebuilt on a
 * cloud switch. A shape is written to a library as one element with primary, SVG and PNG
 * representations inside a begin/end change set, and is read back by resolving those three file
 * paths asynchronously. A per-element request table lets several callers share one lookup, library
 * events are filtered and re-posted to this manager's own observers, and cached shapes, counts and
 * element lists are dropped whenever the current library's content may have changed.
 */
package com.adobe.creativeapps.shape.controller;

import android.util.Log;

import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXUtils;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeDesignLibraryUtilsInternal;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeInternal;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryMutableElement;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryMutableRepresentation;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDownloadPolicyType;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryRepresentation;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The <code>ShapeLibraryManager</code> class manages the code around shape and libraries.
 * It uses the cloud storage API to create, store, download, delete and modify(rename) shapes and libraries.
 * It also reacts to user login and logout and to default cloud switches.
 */
public class ShapeLibraryManager implements Observer {
    /**
     * Created lazily by getSharedInstance; because the constructor is public, other instances can
     * still exist, and each one registers itself with the notification center.
     */
    private static ShapeLibraryManager mSharedInstance = null;
    /**
     * Rebuilt, together with filter, on each successful onLogin and on each cloud switch.
     */
    private AdobeLibraryStartupOptions options;
    private GeneralLibraryManager generalLibraryManager;
    /**
     * Shape content-type filter handed to the library manager and reused by both shape-count
     * methods.
     */
    private AdobeLibraryElementFilter filter;
    /**
     * Created on the first addObserver call; until then postNotification does nothing.
     */
    private ObservableWrapper _observable = null;
    /**
     * Cached shape count of the current library; zero means "not counted yet", so a library with
     * no shapes is recounted on every call.
     */
    private int mShapesCount = 0;
    /**
     * Element list fetched lazily by getShapeAtPosition and cleared by resetCurrentLibInfo so the
     * next lookup refetches it.
     */
    private ArrayList<AdobeLibraryElement> mElements = null;
    /**
     * Shared by getShapeAtPosition, which registers callers, and the getShape callbacks, which
     * deliver results.
     */
    LibraryRequestHandler _libraryRequestHandler = new LibraryRequestHandler();
    /**
     * Shapes cached under indexes chosen by the callers; the whole table is replaced rather than
     * cleared whenever the current library changes.
     */
    private Map<Integer, AGShape> currentLibraryShapes = new Hashtable<>();
    /**
     * Used only as exception messages that send a failed representation save into the catch
     * blocks.
     */
    private static final String PRIMARY_RENDITION_FAILED = "PRIMARY_RENDITION_FAILED";
    private static final String SVG_RENDITION_FAILED = "SVG_RENDITION_FAILED";


    /**
     * Registers for login, logout and default-cloud notifications before checking the session, so
     * a user who is already signed in gets a manager at once and later changes arrive through
     * update.
     */
    public ShapeLibraryManager(){
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeAuthLoginExternalNotification, this);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, this);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, this);
        if ( isAuthenticated() )
            onLogin();
    }

    /**
     * Signed in here means the user profile reports a non-null ID.
     */
    private boolean isAuthenticated(){
        return getAdobeID() != null;
    }

    /**
     * This can initialize generalLibraryManager only if the default cloud is set
     * and no manager exists yet. Called on login.
     *
     */
    public void onLogin(){

        // The null check on generalLibraryManager makes repeated login notifications harmless,
        // because a second login keeps the existing manager and its cached state. Without a
        // default cloud nothing is built, and methods that use generalLibraryManager depend on a
        // later login or cloud switch to create it.
        if(AdobeCloudManager.getSharedCloudManager().getDefaultCloud() != null && (generalLibraryManager == null)){
            options = new AdobeLibraryStartupOptions();
            filter = new AdobeLibraryElementFilter();
            currentLibraryShapes = new Hashtable<>();

            // Only manifests download automatically; representation files are fetched on demand by
            // getShape through getFilePathForRepresentation.
            options._autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
            // The root folder depends on both the user and the cloud, so each pair gets its own
            // local store; it is null if the directory could not be created.
            options._rootFolder = DesignLibraryFileDirectory();
            // Commits do not start a sync by themselves; forceSync asks for one explicitly.
            options._syncOnCommit = false;
            // Syncing is allowed over either mobile data or Wi-Fi.
            options._syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData,AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);

            ArrayList<String> elementTypesFilter = new ArrayList<>();
            ArrayList<String> contentTypes = new ArrayList<>();

            // The element-type list goes into the startup options, and the content-type filter
            // goes both into the manager's creation and into setElementTypesFilter.
            elementTypesFilter.add("application/vnd.adobe.element.image+dcx");
            contentTypes.add("image/vnd.adobe.shape+svg");
            filter.setContentTypes(contentTypes);
            filter.setMatchAny(true);

            options._elementTypesFilter = elementTypesFilter;
            generalLibraryManager = GeneralLibraryManager.getNewInstance(options, filter);
            // Registering here routes the manager's LibraryNotification events into update.
            generalLibraryManager.addObserver(this);
            generalLibraryManager.setElementTypesFilter(filter);
        }
    }

    /**
     * The observer is removed before shutdown, so nothing the closing manager posts reaches
     * update. The cached library info is dropped together with the manager.
     */
    public void onLogOut(){
        if (generalLibraryManager != null) {
            generalLibraryManager.removeObserver(this);
            generalLibraryManager.shutDown();
            generalLibraryManager = null;
            resetCurrentLibInfo();
        }
    }

    /**
     * Can be called only by Observer through call-back from default cloud change. Method makes sure default cloud change happens only when user is logged in
     *
     */
    private void handleCloudSwitch(){
        // Repeats the onLogin setup, but first shuts down any existing manager, whose root folder
        // was built from the previous cloud's GUID. It does not check the default cloud itself;
        // update calls it only when one is set.
        if ( isAuthenticated() ) {
            if (generalLibraryManager != null) {
                generalLibraryManager.removeObserver(this);
                generalLibraryManager.shutDown();
                generalLibraryManager = null;
                resetCurrentLibInfo();
            }

            options = new AdobeLibraryStartupOptions();
            filter = new AdobeLibraryElementFilter();
            currentLibraryShapes = new Hashtable<>();

            options._autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
            options._rootFolder = DesignLibraryFileDirectory();
            options._syncOnCommit = false;
            options._syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData, AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);

            ArrayList<String> elementTypesFilter = new ArrayList<>();
            ArrayList<String> contentTypes = new ArrayList<>();

            elementTypesFilter.add("application/vnd.adobe.element.image+dcx");
            contentTypes.add("image/vnd.adobe.shape+svg");
            filter.setContentTypes(contentTypes);
            filter.setMatchAny(true);

            options._elementTypesFilter = elementTypesFilter;
            generalLibraryManager = GeneralLibraryManager.getNewInstance(options, filter);
            generalLibraryManager.addObserver(this);
            generalLibraryManager.setElementTypesFilter(filter);
        }
    }

    /**
     * Singleton object used throughout app life cycle.
     *
     */
    public static ShapeLibraryManager getSharedInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (mSharedInstance == null) {
            synchronized (ShapeLibraryManager.class) {
                if (mSharedInstance == null) {
                    mSharedInstance = new ShapeLibraryManager();
                }
            }
        }
        return mSharedInstance;
    }

    private String trimmedAdobeId() {
        // Keeps the text before the first '@', so "abc@def" gives "abc", and an ID without '@'
        // comes back whole.
        return AdobeUXAuthManager.getSharedAuthManager().getUserProfile().getAdobeID().split("@")[0];
    }

    private String getAdobeID() {
        return AdobeUXAuthManager.getSharedAuthManager().getUserProfile().getAdobeID();
    }

    ////Observer
    private class ObservableWrapper extends Observable {
        /**
         * setChanged is protected in Observable. This wrapper exposes it because notifyObservers
         * skips delivery when the changed flag is not set.
         */
        public void markChanged() {
            setChanged();
        }
    }

    /**
     * Requires a live manager, meaning a signed-in user with a default cloud.
     */
    public void forceSync(){
        generalLibraryManager.syncLibrary();
    }

    /**
     * Writes the same three representations as addShapeToCurrentLibrary, but into the given
     * library. Any exception discards the whole change set, so the destination receives either the
     * complete element or nothing. Unlike the add path, it posts no notification and leaves the
     * cached shape info alone.
     */
    public void copyShape(AdobeLibraryComposite destinationLibrary, AGShape shape){
        // The cast sits outside the try, so a composite that is not the internal type throws
        // ClassCastException to the caller.
        AdobeLibraryCompositeInternal destinationLibraryInternal = (AdobeLibraryCompositeInternal)destinationLibrary;
        try {
            destinationLibraryInternal.beginChanges();
            AdobeLibraryMutableElement shapeElement = AdobeLibraryMutableElement.createElementWithName(shape.get_shapeName(),"application/vnd.adobe.element.image+dcx");
            destinationLibraryInternal.addElement(shapeElement);

            // A false result means the helper got no representation object; throwing skips
            // endChanges and lands in a catch block that discards the changes.
            if(!savePrimaryRenditionForShape(shapeElement, shape, destinationLibraryInternal))
                throw new Exception(PRIMARY_RENDITION_FAILED);

            if(!saveSvgRenditionForShape(shapeElement,shape,destinationLibraryInternal))
                throw new Exception(SVG_RENDITION_FAILED);

            // The PNG rendition is the third representation, tagged with the same "contour"
            // identifier under its own "pngrendition" key.
            AdobeLibraryMutableRepresentation pngRendition = AdobeLibraryMutableRepresentation.createRepresentationWithFilePath(shape.get_pngRenditionPathUrl(), "image/png", "rendition");
            pngRendition.setValue("pngrendition", "elementIdentifier", "contour");
            destinationLibraryInternal.addRepresentation(pngRendition, shapeElement);
            destinationLibraryInternal.endChanges();
        }
        catch (AdobeLibraryException ex) {
            // Library errors and any other failure are handled the same way, by abandoning the
            // uncommitted change set.
            destinationLibraryInternal.discardChanges();
        }
        catch (Exception e) {
            destinationLibraryInternal.discardChanges();
        }
    }

    /**
     * Method to delete shape from current library.
     *
     *  @param shapeId: Id used to search for the shape to be deleted
     */
    public void deleteShapeFromCurrentLibrary(String shapeId){
        // The cache is used only to confirm the ID, so a shape that is not cached is not deleted
        // from the library; the cache is reset either way.
        AGShape shape = getShapeById(shapeId);
        if(shape != null){
            generalLibraryManager.deleteElement(generalLibraryManager.getCurrentLibrary(), shape.get_shapeId());
        }
        resetCurrentLibInfo();
        removeShape(shapeId);
    }


    /**
     * Method to rename shape in current library.
     *
     * @param shapeId
     * @param newShapeName
     * @return
     */
    public boolean renameShape(String shapeId, String newShapeName){
        AGShape shape = getShapeById(shapeId);
        boolean result = true;
        try {
            // The library rename goes by the given ID, so it is attempted even when no cached
            // shape matches.
            AdobeDesignLibraryUtilsInternal.renameElement(newShapeName, shapeId, generalLibraryManager.getCurrentLibrary());
        } catch (AdobeLibraryException e) {
            e.printStackTrace();
            result = false;
        }
        // The cached name, if the shape is cached, is updated even when the library rename failed;
        // only the return value reports the failure.
        if (shape != null) {
            shape.set_shapeName(newShapeName);
        }
        return result;
    }

    /**
     * Linear scan of the cache comparing IDs by content; it returns the first match, or null when
     * nothing matches. shapeId must not be null, because String.contentEquals throws on null.
     */
    public AGShape getShapeById(String shapeId){
        AGShape value;
        for (Map.Entry<Integer, AGShape> entry : currentLibraryShapes.entrySet()) {
            value = entry.getValue();
            if (value.get_shapeId().contentEquals(shapeId)) return value;
        }
        return null;
    }

    /**
     * Synchronized together with removeObserver and postNotification, so the lazily created
     * Observable is set up once and is not swapped while a notification is being posted.
     */
    public synchronized void addObserver(Observer o) {
        if (_observable == null) {
            _observable = new ObservableWrapper();
        }
        _observable.addObserver(o);
    }

    public synchronized void removeObserver(Observer o) {
        if (_observable != null){
            _observable.deleteObserver(o);
        }
    }

    /**
     * Observers run synchronously on the calling thread, which for forwarded events is whatever
     * thread delivered them to update.
     */
    public synchronized void postNotification(Object o) {
        if (_observable != null) {
            _observable.markChanged();
            _observable.notifyObservers(o);
        }
    }


    /**
     * Method to replace the shape with the given id by the updated shape
     *
     * @param shapeId
     * @param newShape
     */
    public void updateShape(String shapeId, AGShape newShape){
        // A replacement is a delete followed by an add, so the new shape enters the library as a
        // new element; if the add fails, the old shape is already gone.
        deleteShapeFromCurrentLibrary(shapeId);
        addShapeToCurrentLibrary(newShape);
    }

    /** Method to add the shape to the current library,
     * creating a default library first if there is no current library
     */
    public void addShapeToCurrentLibrary(AGShape shape){

        // A null shape does nothing and posts nothing.
        if(shape != null){
            AdobeLibraryComposite currentLibrary = generalLibraryManager.getCurrentLibrary();
            if(currentLibrary == null){
                // With no current library, a default one is created and made current; it stays in
                // place even if the add below fails.
                AdobeLibraryComposite newLib = generalLibraryManager.createLibraryWithName(GeneralLibraryManager.DEFAULT_LIB_NAME);
                generalLibraryManager.setCurrentLibrary(newLib);
                currentLibrary = newLib;
            }

            AdobeLibraryCompositeInternal libraryCompositeInternal = (AdobeLibraryCompositeInternal) currentLibrary;

            // The change set opens outside the try, so an exception from beginChanges or from
            // creating the element propagates to the caller instead of being discarded.
            libraryCompositeInternal.beginChanges();
            AdobeLibraryMutableElement mutableElement = AdobeLibraryMutableElement.createElementWithName(shape.get_shapeName(),"application/vnd.adobe.element.image+dcx");
            try{
                AdobeLibraryElement newElement = libraryCompositeInternal.addElement(mutableElement);
                // A null element ends the change set and the method without posting a notification.
                if(newElement == null) {
                    libraryCompositeInternal.discardChanges();
                    return;
                }

                // The representations attach to the element returned by addElement, whereas
                // copyShape passes the mutable element it created.
                if(!savePrimaryRenditionForShape(newElement, shape, libraryCompositeInternal))
                    throw new Exception(PRIMARY_RENDITION_FAILED);

                if(!saveSvgRenditionForShape(newElement,shape,libraryCompositeInternal))
                    throw new Exception(SVG_RENDITION_FAILED);

                AdobeLibraryMutableRepresentation pngRendition = AdobeLibraryMutableRepresentation.createRepresentationWithFilePath(shape.get_pngRenditionPathUrl(), "image/png", "rendition");
                if(pngRendition == null){
                    libraryCompositeInternal.discardChanges();
                    return;
                }
                pngRendition.setValue("pngrendition", "elementIdentifier", "contour");
                libraryCompositeInternal.addRepresentation(pngRendition, newElement);
                // Commits the element and all three representations together; nothing is visible
                // to the library before this call.
                libraryCompositeInternal.endChanges();
            }
            catch(Exception e){
                libraryCompositeInternal.discardChanges();
                e.printStackTrace();
                return;
            }
            // Reached only after a successful save, so observers receive elementAdded for a saved
            // shape alone.
            resetCurrentLibInfo();
            LibraryNotification libraryNotification = new LibraryNotification();
            libraryNotification.notificationType = "elementAdded";
            postNotification(libraryNotification);
        }
    }

    /**
     * Builds the primary representation from the shape's primary path with the shape SVG content
     * type and the "primary" relation. On a null representation it discards the caller's whole
     * change set itself and returns false. An exception from addRepresentation propagates to the
     * caller's catch block.
     */
    private boolean savePrimaryRenditionForShape(AdobeLibraryElement shapeElement, AGShape shape, AdobeLibraryCompositeInternal libraryCompositeInternal) throws AdobeLibraryException {
        boolean result = true;
        AdobeLibraryMutableRepresentation primaryRendition = AdobeLibraryMutableRepresentation.createRepresentationWithFilePath(shape.get_shapePrimaryRenditionPathUrl(), "image/vnd.adobe.shape+svg", "primary");
        if(primaryRendition == null){
            libraryCompositeInternal.discardChanges();
            result = false;
        }
        else {
            primaryRendition.setValue("primary", "elementIdentifier", "contour");
            libraryCompositeInternal.addRepresentation(primaryRendition, shapeElement);
        }
        return result;
    }
    /**
     * Same pattern as the primary save, using the shape's SVG path, the image/svg+xml type and the
     * "rendition" relation.
     */
    private boolean saveSvgRenditionForShape(AdobeLibraryElement shapeElement, AGShape shape, AdobeLibraryCompositeInternal libraryCompositeInternal) throws AdobeLibraryException {
        boolean result = true;
        AdobeLibraryMutableRepresentation svgRendition = AdobeLibraryMutableRepresentation.createRepresentationWithFilePath(shape.get_svgRenditionPathUrl(), "image/svg+xml", "rendition");
        if(svgRendition == null){
            libraryCompositeInternal.discardChanges();
            result = false;
        }
        else {
            svgRendition.setValue("svgrendition", "elementIdentifier", "contour");
            libraryCompositeInternal.addRepresentation(svgRendition, shapeElement);
        }
        return result;
    }

    /**
     *
     * @param libName
     */
    public AdobeLibraryComposite createLibraryWithName(String libName){
        // Delegates to the manager, which must exist.
        return generalLibraryManager.createLibraryWithName(libName);
    }

    /**
     * Deletes the specified library
     *
     * @param libId
     * @return
     */
    public boolean deleteLibrary(String libId){

        // The stored last-used ID is cleared first when it names this library, whether or not the
        // delete below succeeds.
        String lastUsedLibraryId = ShapeAppPreferences.getSharedInstance().getPreference("LAST_USED_LIBRARY", null);
        if(lastUsedLibraryId != null && lastUsedLibraryId.equals(libId)){
            ShapeAppPreferences.getSharedInstance().setPreference("LAST_USED_LIBRARY", null);
        }

        return generalLibraryManager.deleteLibrary(libId);
    }

    /**
     * Renames the library
     *
     * @param library
     * @param newName
     * @return
     */
    public String renameLibrary(Object library, String newName){
        // Anything that is not a library composite gets an empty string instead of a rename.
        if(library instanceof AdobeLibraryComposite)
            return generalLibraryManager.renameLibrary((AdobeLibraryComposite)library, newName);
        else
            return "";
    }
    /**
     * Builds a temporary AGShape from the element's name and ID, then, for each of the element's
     * representations with one of three content types, asks the current library for a local file
     * path asynchronously. Each success stores its path and increments repCount, and the success
     * that brings it to 3 delivers the shape to every waiting request. Each error also increments
     * the count and delivers the error at once. The element must belong to the current library.
     */
    public void getShape(AdobeLibraryElement element){

        final String contentTypeShape = "image/vnd.adobe.shape+svg";
        final String contentTypePng = "image/png";
        final String contentTypeSVG = "image/svg+xml";

        // Shared by the three callback pairs, which fill in paths and count results on the same
        // object.
        final AGShape shape = new AGShape(); //temporary object without actual representation paths

        shape.set_shapeName(element.getName());
        shape.set_shapeId(element.getElementId());


        ArrayList<AdobeLibraryRepresentation> representations = generalLibraryManager.getCurrentLibrary().getRepresentationsForElement(element);
        for(final AdobeLibraryRepresentation representation : representations){


            // compareTo returning 0 is plain string equality of the representation type.
            if(representation.getType().compareTo(contentTypeShape)==0){

                generalLibraryManager.getCurrentLibrary().getFilePathForRepresentation(representation, new IAdobeGenericCompletionCallback<String>() {

                    @Override
                    public void onCompletion(String result) {

                        shape.set_shapePrimaryRenditionPathUrl(result);
                        shape.repCount++;
                        if(shape.repCount == 3){
                            // sendResult also clears the element's requests, so a later
                            // getShapeAtPosition call for the same element starts a fresh lookup.
                            _libraryRequestHandler.sendResult(element, shape, null);
                        }
                    }

                }, new IAdobeGenericErrorCallback<AdobeLibraryException>() {

                    @Override
                    public void onError(AdobeLibraryException error) {
                        shape.repCount++;
                        // The error is delivered and the requests are cleared. For example, if the
                        // SVG path fails (count 1) and the primary and PNG paths succeed (counts 2
                        // and 3), the final sendResult finds no callbacks and delivers nothing
                        // more.
                        _libraryRequestHandler.sendResult(element, null, error);
                    }
                }, null);
            }

            if(representation.getType().compareTo(contentTypeSVG)==0){

                generalLibraryManager.getCurrentLibrary().getFilePathForRepresentation(representation, new IAdobeGenericCompletionCallback<String>() {

                    @Override
                    public void onCompletion(String result) {

                        shape.set_svgRenditionPathUrl(result);
                        shape.repCount++;
                        if(shape.repCount == 3){
                            _libraryRequestHandler.sendResult(element, shape, null);
                        }
                    }

                }, new IAdobeGenericErrorCallback<AdobeLibraryException>() {

                    @Override
                    public void onError(AdobeLibraryException error) {
                        shape.repCount++;
                        _libraryRequestHandler.sendResult(element, null, error);
                    }
                }, null);
            }

            if(representation.getType().compareTo(contentTypePng)==0){

                generalLibraryManager.getCurrentLibrary().getFilePathForRepresentation(representation, new IAdobeGenericCompletionCallback<String>() {

                    @Override
                    public void onCompletion(String result) {

                        shape.set_pngRenditionPathUrl(result);
                        shape.repCount++;
                        if(shape.repCount == 3){
                            _libraryRequestHandler.sendResult(element, shape, null);
                        }
                    }

                }, new IAdobeGenericErrorCallback<AdobeLibraryException>() {

                    @Override
                    public void onError(AdobeLibraryException error) {
                        shape.repCount++;
                        _libraryRequestHandler.sendResult(element, null, error);
                    }
                }, null);
            }
        }

    }

    /**
     * Method to download the asset at the specified position from the collection.
     *
     * @param position - of the asset to be downloaded.
     * @param onCompletionCallBack
     * @param onErrorCallBack
     */

    public void getShapeAtPosition(int position, IAdobeGenericCompletionCallback<AGShape> onCompletionCallBack, IAdobeGenericErrorCallback<AdobeLibraryException> onErrorCallBack){

        //Invoke methods defined by protocol to download the asset at specified position
        if(mElements == null){
            // Fetched once and reused until resetCurrentLibInfo clears it.
            mElements = generalLibraryManager.getElements();
        }

        if(mElements != null){
            // Positions count from the end of the list: with 5 elements, position 0 reads index 4
            // and position 4 reads index 0. A position outside 0..size-1 throws
            // IndexOutOfBoundsException.
            AdobeLibraryElement element = mElements.get(mElements.size()-1 - position);

            // The request is registered before the count check. A count of 1 means this caller is
            // the first one waiting, so the lookup starts; a higher count means a lookup is
            // already running and will serve this caller too. Registering the same callback object
            // again keeps the count at 1, so another lookup starts.
            _libraryRequestHandler.addRequest(element, onCompletionCallBack, onErrorCallBack);
            if(_libraryRequestHandler.getRequestCount(element) <= 1){ // This will ensure that for a given element same api is not called multiple times
                getShape(element);
            }
        }
    }


    /**
     * Method to return the directory path of the cloud storage where files are cached/stored.
     */
    private String DesignLibraryFileDirectory(){

        //Get the specific path for this App by append the Adobe user and the cloud name
        //..../<App Root>/<Adobe user>/<cloud name>
        final String appSupportDirectory = ShapeAppCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext().getFilesDir().getPath();

        // Builds filesDir/<ID before '@'>/<default cloud GUID>/Design Libraries, which needs a
        // signed-in user and a default cloud.
        String library_dir = (AdobeDCXUtils.stringByAppendingLastPathComponent(appSupportDirectory, trimmedAdobeId()));
        library_dir = AdobeDCXUtils.stringByAppendingLastPathComponent(library_dir, AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        // This variant marks the last component as a directory.
        library_dir = AdobeDCXUtils.stringByAppendingLastPathComponentAndLastPathComponentIsDir(library_dir, "Design Libraries");


        // Ensure we can write to this directory
        final File fileDir = new File(library_dir);
        // An existing directory is returned as is; a failed mkdirs is logged and makes the method
        // return null.
        if(!fileDir.exists()){
            if(fileDir.mkdirs() == false){
                Log.e(ShapeLibraryManager.class.getSimpleName(), "Failed to create design library directory" + library_dir);
                library_dir = null;
            }
        }

        return library_dir;
    }

    /**
     * Returns the list of Libraries
     *
     * @return
     */
    public ArrayList<AdobeLibraryComposite> getLibraries(){
        return generalLibraryManager.getLibraries();
    }

    public ArrayList<AdobeLibraryComposite> getSortedLibraries(){
        // Sorts the list returned by getLibraries in place.
        ArrayList<AdobeLibraryComposite> libraries = generalLibraryManager.getLibraries();
        Collections.sort(libraries,new Comparator<AdobeLibraryComposite>(){
            @Override
            public int compare(AdobeLibraryComposite t1, AdobeLibraryComposite t2)
            {
                // The arguments are reversed to give newest first: modified times 200 and 100 sort
                // as 200, 100.
                return Long.compare(t2.getModified(), t1.getModified());
            };
        });
        return libraries;
    }

    /**
     * returns the current library
     *
     * @return
     */
    public AdobeLibraryComposite getCurrentLibrary(){
        return generalLibraryManager.getCurrentLibrary();
    }

    /**
     * Sets the passed library to be the current library
     *
     * @param currentLibrary
     */
    public void setCurrentLibrary(Object currentLibrary) {
        // Non-library arguments are ignored. A real library becomes current, is saved as the last
        // used library, and clears the caches that described the previous library.
        if(currentLibrary instanceof AdobeLibraryComposite){
            generalLibraryManager.setCurrentLibrary((AdobeLibraryComposite) currentLibrary);

            ShapeAppPreferences.getSharedInstance().setPreference("LAST_USED_LIBRARY", ((AdobeLibraryComposite) currentLibrary).getLibraryId());
            resetCurrentLibInfo();
        }
    }

    private void resetCurrentLibInfo(){
        // A fresh table instead of clear(), plus count 0 and a null element list, forces the next
        // count, position lookup and shape lookup to rebuild from the library.
        currentLibraryShapes = new Hashtable<>();
        mShapesCount = 0;
        mElements = null;
    }

    /**
     * Checks if the passed library is collaborated or not
     *
     * @param library
     * @return
     */
    public boolean isCollaborated(AdobeLibraryComposite library){
        return generalLibraryManager.isCollaborated(library);
    }

    /**
     * Checks if the passed library is collaborated with you or not
     *
     * @param library
     * @return
     */
    public boolean isCollaboratedWithYou(AdobeLibraryComposite library){
        return generalLibraryManager.isCollaboratedWithYou(library);
    }

    /**
     * Gets the current Library Name
     *
     * @return
     */
    public String getCurrentLibraryName(){
        // Returns an empty string when there is no current library.
        return (generalLibraryManager.getCurrentLibrary() != null) ? generalLibraryManager.getCurrentLibrary().getName() : "";
    }

    /**
     * Gets the passed Library's name
     *
     * @param library
     * @return
     */
    public String getLibraryName(Object library){
        if(library instanceof AdobeLibraryComposite)
            return ((AdobeLibraryComposite) library).getName();
        else
            return "";
    }

    /**
     * Counts the shapes in the passed library
     *
     * @param library
     * @return
     */
    public int countShapesInLibrary(Object library){
        // -1 marks a non-library argument, apart from the 0 of a library with no shapes; only
        // shapes matching the content filter are counted.
        if(library instanceof AdobeLibraryComposite)
            return generalLibraryManager.countAssetsInLibrary((AdobeLibraryComposite)library, filter);
        else
            return -1;
    }

    /**
     * Counts the shapes in the current library
     *
     * @return
     */
    public int countShapesInCurrentLibrary(){
        // Zero triggers a recount, so an empty current library queries the manager every time.
        if(mShapesCount == 0){
            mShapesCount = generalLibraryManager.countAssetsInLibrary(getCurrentLibrary(), filter);

        }

        return mShapesCount;

    }

    /**
     * Counts all the elements in the passed library
     *
     * @param library
     * @return
     */
    public int countAllElementsInLibrary(Object library){
        // Counts every element without the shape filter; -1 again marks a non-library argument.
        if(library instanceof AdobeLibraryComposite)
            return generalLibraryManager.countAllAssetsInLibrary((AdobeLibraryComposite)library);
        else
            return -1;
    }

    /**
     * Gets the passed library's id if it is an instance of AdobeLibraryComposite
     *
     * @param library
     * @return
     */
    public String getLibraryId( Object library ){
        if(library instanceof AdobeLibraryComposite)
            return ((AdobeLibraryComposite)library).getLibraryId();
        else
            return "";
    }

    /**
     * Handles two kinds of data. Session notifications start, stop or rebuild the library manager.
     * LibraryNotification events are passed to this manager's observers: five types
     * unconditionally, and the remaining types only when they concern the current library, where
     * element changes also drop the caches.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof AdobeNotification){
            AdobeNotification adobeNotification = (AdobeNotification)data;

            // A login notification with no info map is ignored, and one whose info contains an
            // "Error" key does not start a login.
            if((adobeNotification.getId() == AdobeInternalNotificationID.AdobeAuthLoginExternalNotification || adobeNotification.getId() == AdobeInternalNotificationID.AdobeAuthLoginNotification) && adobeNotification.getInfo() != null) {
                if (!adobeNotification.getInfo().containsKey("Error")) {
                    onLogin();
                }
            }

            if(adobeNotification.getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification){
                onLogOut();
            }

            // A cloud change is acted on only while a default cloud is set; handleCloudSwitch then
            // also requires a signed-in user.
            if( adobeNotification.getId().equals(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification) && AdobeCloudManager.getSharedCloudManager().getDefaultCloud() != null){
                handleCloudSwitch();
            }
        }
        if(data instanceof LibraryNotification){
            LibraryNotification libraryNotification = (LibraryNotification)data;
            if(libraryNotification.notificationType.equals("syncStarted")){
                postNotification(libraryNotification);
            }else if(libraryNotification.notificationType.equals("librarySyncIssue")){
                //library sync issue
                postNotification(libraryNotification);
            }
            else if(libraryNotification.notificationType.equals("SyncCompleteNotification")){
                postNotification(libraryNotification);
            }
            else if(libraryNotification.notificationType.equals("libraryDeleted")){
                postNotification(libraryNotification);
            }
            else if(libraryNotification.notificationType.equals("libraryChanged")){
                postNotification(libraryNotification);
            }else{
                // The remaining types need both the notified library and a current library; with
                // none current, none of them is passed on.
                String notifiedLibId = libraryNotification.library.getLibraryId();
                AdobeLibraryComposite currentLibrary = generalLibraryManager.getCurrentLibrary();
                String currentLibId = currentLibrary != null ? currentLibrary.getLibraryId() : null;
                // equals returns false when currentLibId is null, so nothing passes this check
                // without a current library.
                if(libraryNotification.notificationType.equals("libraryAdded") && notifiedLibId.equals(currentLibId)){
                    postNotification(libraryNotification);
                }
                else if(libraryNotification.notificationType.equals("elementAdded") && notifiedLibId.equals(currentLibId)){
                    // The element set changed, so cached shapes, the count and the element list
                    // are rebuilt on next use. Types not named in this chain are dropped without
                    // being forwarded.
                    resetCurrentLibInfo();
                    postNotification(libraryNotification);
                }
                else if(libraryNotification.notificationType.equals("elementRemoved") && notifiedLibId.equals(currentLibId)){
                    resetCurrentLibInfo();
                    postNotification(libraryNotification);
                }
                else if(libraryNotification.notificationType.equals("elementUpdated") && notifiedLibId.equals(currentLibId)){
                    resetCurrentLibInfo();
                    postNotification(libraryNotification);
                }
            }
        }
    }

    public boolean isFirstSyncDone(){
        // Requires a live manager; the same holds for isSyncStarted.
        return generalLibraryManager.isFirstSyncDone();
    }

    public boolean isSyncStarted(){
        return  generalLibraryManager.isSyncStarted();
    }


    /**
     * This class collects the requests for the same shape received from different callers,
     * so that the download is started only once per element.
     *
     */

    private class LibraryRequestHandler{
        /**
         * For each element ID, the callbacks are the keys and the value is always 1, so each map
         * works as a set: a callback registered twice counts once.
         */
        Map<String, HashMap<IAdobeGenericCompletionCallback<AGShape>, Integer>>completionCallbackMap = new HashMap<String, HashMap<IAdobeGenericCompletionCallback<AGShape>, Integer>>();
        Map<String , HashMap<IAdobeGenericErrorCallback<AdobeLibraryException>, Integer>>errorCallbackMap = new HashMap<String, HashMap<IAdobeGenericErrorCallback<AdobeLibraryException>, Integer>>();

        void addRequest(AdobeLibraryElement element, IAdobeGenericCompletionCallback<AGShape>completionCallback, IAdobeGenericErrorCallback<AdobeLibraryException> errorCallback){

            String elementID = element.getElementId();
            if(completionCallbackMap.get(elementID) == null ){
                completionCallbackMap.put(elementID, new HashMap<IAdobeGenericCompletionCallback<AGShape>, Integer>());
                errorCallbackMap.put(elementID, new HashMap<IAdobeGenericErrorCallback<AdobeLibraryException>, Integer>());
            }

            completionCallbackMap.get(elementID).put(completionCallback, 1);
            errorCallbackMap.get(elementID).put(errorCallback, 1);
        }

        /**
         * Stores null instead of removing the key; addRequest, getRequestCount and sendResult all
         * treat a null entry as no pending requests.
         */
        void removeRequests(AdobeLibraryElement element){
            String elementID = element.getElementId();
            completionCallbackMap.put(elementID, null);
            errorCallbackMap.put(elementID, null);
        }

        void clear(){
            // Replaces both tables, dropping every pending request.
            completionCallbackMap = new HashMap<String, HashMap<IAdobeGenericCompletionCallback<AGShape>, Integer>>();
            errorCallbackMap = new HashMap<String, HashMap<IAdobeGenericErrorCallback<AdobeLibraryException>, Integer>>();
        }

        /**
         * Number of distinct completion callbacks waiting on the element, or 0 when none are.
         */
        int getRequestCount(AdobeLibraryElement element){
            HashMap<IAdobeGenericCompletionCallback<AGShape>, Integer> map=completionCallbackMap.get(element.getElementId());
            return (map == null)?0: map.size();

        }

        /**
         * A shape goes to the completion callbacks and an error to the error callbacks, and the
         * entry is cleared in either case. The callbacks run on the thread that delivered the
         * library's file-path result.
         */
        void sendResult(AdobeLibraryElement element, AGShape shape, AdobeLibraryException error){

            if(shape != null){
                HashMap<IAdobeGenericCompletionCallback<AGShape>, Integer> completionCallbacks=completionCallbackMap.get(element.getElementId());
                if(completionCallbacks != null){
                    for(IAdobeGenericCompletionCallback<AGShape> key :  completionCallbacks.keySet()){
                        key.onCompletion(shape);
                    }
                }
            }

            if(error != null){
                HashMap<IAdobeGenericErrorCallback<AdobeLibraryException>,Integer> errorCallbacks =errorCallbackMap.get(element.getElementId());
                if(errorCallbacks != null){
                    for(IAdobeGenericErrorCallback<AdobeLibraryException> key :  errorCallbacks.keySet()){
                        key.onError(error);
                    }
                }
            }

            removeRequests(element);

        }

    }

    public void addShapeToCurrentShapes(int index, AGShape shape){
        // put replaces any shape already stored under the same index.
        currentLibraryShapes.put(index, shape);
    }

    public AGShape getShape(int index){
        return currentLibraryShapes.get(index);
    }

    public void removeShape(int index){
        // An absent index does nothing.
        if(currentLibraryShapes.get(index) != null){
            currentLibraryShapes.remove(Integer.valueOf(index));
        }
    }

    public void removeShape(String shapeId){

        // Removes only the first cached entry whose ID matches. The break stops iterating right
        // after the removal, so the loop never steps over the table it has just changed.
        for (Map.Entry<Integer, AGShape> entry : currentLibraryShapes.entrySet()) {
            AGShape value = entry.getValue();
            if(value.get_shapeId().contentEquals(shapeId)) {
                removeShape(entry.getKey().intValue());
                break;
            }
        }
    }

    public Object getLibraryById(String libraryId){
        // Returned as Object, which fits the Object-typed library parameters of the methods above.
        return generalLibraryManager.getLibraryById(libraryId);
    }

}
