/*
 * Provides one platform object that game code reaches through the static getInstance, stored in
 * GarnetixApplication.garnetixPlatformInstance. init first configures AppController, then either
 * builds this class directly or loads a proxy subclass by reflection, named from the extraSDK
 * config attribute. The constructor builds the user, additional, payment and toolbar managers, and
 * picks the payment class from the billingModule attribute in the same reflective way. The
 * directly built platform then checks the app version on a background thread and reports the
 * outcome through the init callback, while lifecycle calls are forwarded to AppController, mostly
 * as events.
 */
package com.garnetix.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garnetix.R;
import com.garnetix.engine.controller.AppController;
import com.garnetix.engine.manager.impl.AdditionalManagerImpl;
import com.garnetix.engine.manager.impl.GarnetixPaymentManagerImpl;
import com.garnetix.engine.manager.impl.ToolBarManagerImpl;
import com.garnetix.engine.manager.impl.UserManagerImpl;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.ToolBarManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.CheckVersionRequest;
import com.garnetix.service.DownloadService;
import com.garnetix.utils.Logger;
import com.garnetix.utils.NotProguard;

import org.json.JSONObject;

public class GarnetixPlatform implements NotProguard
{

    /**
     * Throws instead of initialising, since no Context is at hand to read the config; call init,
     * or getInstance(Context), first.
     */
    public static GarnetixPlatform getInstance()
    {
        if ( GarnetixApplication.garnetixPlatformInstance == null )
        {
            throw new RuntimeException( "GarnetixPlatform has not init." );
        }
        return GarnetixApplication.garnetixPlatformInstance;
    }

    /**
     * Initialises lazily from the XML config with no callback, so a caller that triggers init this
     * way gets no completion notice.
     */
    public static GarnetixPlatform getInstance( Context context )
    {
        if ( GarnetixApplication.garnetixPlatformInstance == null )
        {
            init( GarnetixRunConfig.initFromXML( context ), null );
        }
        return GarnetixApplication.garnetixPlatformInstance;
    }

    /**
     * AppController.init runs first and is not undone if the proxy path below fails, so
     * AppController can be configured while the platform instance stays unset.
     */
    public static void init( final GarnetixRunConfig config, final PlatformInitCompleteCallback callback )
    {
        AppController.init( config );
        final String extraSdk = config.getExtraAttribute( "extraSDK" );
        // Null, blank, or Garnetix in any letter case selects the built-in platform; a value such
        // as Foo loads com.garnetix.engine.sdkproxy.FooPlatformProxy.
        if ( extraSdk == null || extraSdk.trim().equals( "" ) || extraSdk.equalsIgnoreCase( "Garnetix" ) )
        {
            GarnetixApplication.garnetixPlatformInstance = new GarnetixPlatform( config, callback );
            // Only this branch calls checkVersion here, so only the built-in platform gets the
            // version check and the SUCCESS callback from this method.
            GarnetixApplication.garnetixPlatformInstance.checkVersion( config.enableCheckVersion() );
        }
        else
        {
            try
            {
                Class<?> sdkClass = Class.forName( "com.garnetix.engine.sdkproxy." + extraSdk + "PlatformProxy" );
                // The proxy must be a GarnetixPlatform subclass with a (GarnetixRunConfig,
                // PlatformInitCompleteCallback) constructor; since the only constructor here is
                // protected, it runs this class's constructor and therefore createManager. A
                // missing class or constructor, a failed cast, or an exception thrown by the
                // constructor lands in the catch below, leaving the instance field unchanged and
                // reporting INIT_FAILED.
                GarnetixApplication.garnetixPlatformInstance = ( GarnetixPlatform )sdkClass.getConstructor( new Class[]
                { GarnetixRunConfig.class, PlatformInitCompleteCallback.class } ).newInstance( config, callback );
            }
            catch ( Exception e )
            {
                Logger.warn( "GarnetixPlatform", "Init SDK Failed : " + extraSdk );
                Logger.logException( e );
                if ( callback != null )
                {
                    callback.onPlatformInitComplete( PlatformInitCompleteCallback.INIT_FAILED );
                }
            }
        }
    }

    @Deprecated
    public static void init( final Context context, PlatformInitCompleteCallback callback )
    {
        // The context must be an Activity, or the cast throws ClassCastException before any
        // initialisation happens.
        GarnetixApplication.getInstance().addActivity( ( Activity )context );
        init( GarnetixRunConfig.initFromXML( context ), callback );
    }

    public static void init( Context context, String[] verifyServices, PlatformInitCompleteCallback callback )
    {
        GarnetixApplication.getInstance().addActivity( ( Activity )context );
        init( GarnetixRunConfig.initFromXML( context ), callback );
    }

    public static void release()
    {
        AppController.release();
    }

    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
    }

    /**
     * Unlike start, stop and result, resume goes straight to the controller held by
     * GarnetixApplication rather than through the event manager.
     */
    public void onActivityResume()
    {
        GarnetixApplication.getGarnetixControllerInstance().onActivityResume();
    }

    public void onActivityStart()
    {
        // Posted as an event, so every EventHandler registered through registerEventHandler
        // receives it.
        AppController.getInstance().getEventManager().post( new ActivityStartEvent() );
    }

    public void onActivityStop()
    {
        AppController.getInstance().getEventManager().post( new ActivityStopEvent() );
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        AppController.getInstance().getEventManager().post( new ActivityResultEvent( requestCode, resultCode, data ) );
    }

    public void registerEventHandler( EventHandler handler )
    {
        AppController.getInstance().getEventManager().register( handler );
    }

    public void unRegisterEventHandler( EventHandler handler )
    {
        AppController.getInstance().getEventManager().unregister( handler );
    }

    /**
     * These four managers belong to this instance and are built once in createManager; the other
     * managers are looked up on AppController at each call.
     */
    public UserManager getUserManager()
    {
        return userManager;
    }

    public ExceptionManager getExceptionManager()
    {
        return AppController.getInstance().getExceptionManager();
    }

    public ShareManager getShareManager()
    {
        return AppController.getInstance().getShareManager();
    }

    public InviteManager getInviteManager()
    {
        return AppController.getInstance().getInviteManager();
    }

    public PaymentManager getPaymentManager()
    {
        return paymentManager;
    }

    public ToolBarManager getToolbarManager()
    {
        return toolbarManager;
    }

    public AdditionalManager getAdditionalManager()
    {
        return additionalManager;
    }

    public TrackManager getTrackManager()
    {
        return AppController.getInstance().getTrackManager();
    }

    public void trackLevelFinished( Context context, String level )
    {
        AppController.getInstance().trackLevelFinished( context, level );
    }

    public void trackCompletedTutorial( Context context )
    {
        AppController.getInstance().trackCompletedTutorial( context );
    }

    /**
     * The callback is stored before createManager and is read later by checkVersion's threads; the
     * config is reached through AppController, which init sets up before constructing.
     */
    protected GarnetixPlatform( GarnetixRunConfig config, PlatformInitCompleteCallback initCallback )
    {
        callback = initCallback;
        createManager();
    }

    /**
     * Protected so a proxy subclass can replace how the managers are built.
     */
    protected void createManager()
    {
        userManager = new UserManagerImpl();
        additionalManager = new AdditionalManagerImpl();
        String billingModule = AppController.getInstance().getConfigAttribute( "billingModule" );
        // An empty value or garnetix keeps the built-in billing; a value such as Foo loads
        // com.garnetix.engine.billing.FooPaymentManagerImpl, which needs a public no-argument
        // constructor.
        if ( TextUtils.isEmpty( billingModule ) || billingModule.equalsIgnoreCase( "garnetix" ) )
        {
            paymentManager = new GarnetixPaymentManagerImpl();
        }
        else
        {
            try
            {
                paymentManager = ( PaymentManager )Class.forName( "com.garnetix.engine.billing." + billingModule + "PaymentManagerImpl" ).newInstance();
            }
            catch ( Exception e )
            {
                Logger.logException( e );
                // On the built-in path this exception leaves the constructor and init uncaught; on
                // the proxy path it reaches init's catch, which reports INIT_FAILED.
                throw new RuntimeException( "Cannot init BillingModule : " + billingModule );
            }
        }

        toolbarManager = new ToolBarManagerImpl( AppController.getInstance().getContext() );
    }

    protected void checkVersion( boolean needCheck )
    {
        if ( needCheck )
        {
            // Resources are fetched before the thread starts and are captured by the dialog code
            // below.
            final Resources resources = AppController.getInstance().getContext().getResources();
            new Thread()
            {
                public void run()
                {
                    // connect runs on this background thread and the hooks below decide what
                    // follows; only onUpToDate reports SUCCESS, so a failed check or an offered
                    // update never completes the callback.
                    new CheckVersionRequest()
                    {
                        @Override
                        protected void onCheckFailed( int code, String message )
                        {
                            Logger.info( "onCheckVersionFailed : " + code );
                            // Dialogs have to be built on the UI thread, so the check's hooks post
                            // them through runOnUiThread.
                            AppController.getInstance().runOnUiThread( new Runnable()
                            {
                                public void run()
                                {
                                    new AlertDialog.Builder( AppController.getInstance().getContext() )
                                            .setTitle( resources.getString( R.string.garnetix_checkverison_check_tittle ) )
                                            .setMessage( resources.getString( R.string.garnetix_checkverison_faile_mesage ) )
                                            .setPositiveButton( resources.getString( R.string.garnetix_checkverison_check_ok ), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick( DialogInterface dialog, int which )
                                                {
                                                    // The dialog's only button exits the app, so a
                                                    // failed check stops it.
                                                    AppController.getInstance().exit();
                                                }
                                            } ).create().show();
                                }
                            } );
                        }

                        @Override
                        protected void onUpdateAvailable( final JSONObject object )
                        {
                            Logger.warn( "onNewVersion : " + object );
                            AppController.getInstance().runOnUiThread( new Runnable()
                            {

                                public void run()
                                {
                                    new AlertDialog.Builder( AppController.getInstance().getContext() )
                                            .setTitle( resources.getString( R.string.garnetix_checkverison_check_tittle ) )
                                            .setMessage( resources.getString( R.string.garnetix_checkverison_check_message ) )
                                            .setPositiveButton( resources.getString( R.string.garnetix_checkverison_check_update ), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick( DialogInterface dialog, int which )
                                                {
                                                    // optString returns an empty string for a missing
                                                    // key, so absent fields reach DownloadService as
                                                    // empty extras rather than null.
                                                    Context context = AppController.getInstance().getContext();
                                                    Intent i = new Intent( context, DownloadService.class );
                                                    i.putExtra( "download_url", object.optString( "download_url" ) );
                                                    i.putExtra( "size", object.optString( "size" ) );
                                                    i.putExtra( "version_name", object.optString( "version_name" ) );
                                                    i.putExtra( "version_code", object.optString( "version_code" ) );
                                                    i.putExtra( "description", object.optString( "description" ) );
                                                    context.startService( i );
                                                    // The download service is started before the app
                                                    // exits.
                                                    AppController.getInstance().exit();
                                                }
                                            } ).setNegativeButton( resources.getString( R.string.garnetix_checkverison_check_cancle ), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick( DialogInterface dialogInterface, int i )
                                        {
                                            // Declining also exits, so once an update is offered
                                            // the app does not carry on either way.
                                            AppController.getInstance().exit();
                                        }
                                    } ).create().show();
                                }
                            } );
                        }

                        @Override
                        protected void onUpToDate()
                        {
                            Logger.info( "onLastestVersion" );
                            if ( callback != null )
                            {
                                callback.onPlatformInitComplete( PlatformInitCompleteCallback.SUCCESS );
                            }
                        }
                    }.connect();
                }
            }.start();
        }
        else
        {
            // With the check off, SUCCESS is still sent from a new thread, so the callback never
            // runs inside the init call.
            new Thread()
            {
                public void run()
                {
                    if ( callback != null )
                    {
                        callback.onPlatformInitComplete( PlatformInitCompleteCallback.SUCCESS );
                    }
                }

            }.start();
        }
    }

    /**
     * Set by createManager and returned by the getters above; protected so that proxy subclasses
     * can fill them.
     */
    protected UserManager userManager;
    protected PaymentManager paymentManager;
    protected ToolBarManager toolbarManager;
    protected AdditionalManager additionalManager;
    /**
     * The init callback kept for checkVersion; it may be null, and every use checks for that.
     */
    protected PlatformInitCompleteCallback callback;

    /**
     * Codes passed to onPlatformInitComplete, zero for success and negative for failure; this
     * class sends SUCCESS and INIT_FAILED.
     */
    public interface PlatformInitCompleteCallback extends NotProguard
    {
        int SUCCESS = 0;
        int NETWORK_FAILED = -1;
        int INIT_FAILED = -2;
        int WRONG_CONFIG = -3;

        void onPlatformInitComplete( int code );
    }
}
