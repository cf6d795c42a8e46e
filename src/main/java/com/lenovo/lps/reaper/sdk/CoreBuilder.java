/*
 * Wires the SDK's runtime once per process. start stores the context and, on the first call only,
 * does the setup: refreshes global state, initializes the task context and configuration, builds
 * the pipeline, opens the database, sets up the reporter and dispatcher, schedules the startup and
 * network tasks, and registers a connectivity receiver. Later start calls only replace the stored
 * context. NetworkChangeReceiver reads the package-visible dispatcher field directly.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.pipeline.Pipeline;
import com.lenovo.lps.reaper.sdk.report.Reporter;
import com.lenovo.lps.reaper.sdk.state.GlobalState;
import com.lenovo.lps.reaper.sdk.strategy.TransferStrategy;
import com.lenovo.lps.reaper.sdk.task.Dispatcher;
import com.lenovo.lps.reaper.sdk.task.NetworkTask;
import com.lenovo.lps.reaper.sdk.task.StartupTask;
import com.lenovo.lps.reaper.sdk.task.TaskContext;
import com.lenovo.lps.reaper.sdk.task.TaskScheduler;
import com.lenovo.lps.reaper.sdk.util.Logger2;

/**
 * A process-wide singleton whose fields are filled by the init methods, so getDatabase and
 * getDispatcher return null until start has run once.
 */
public final class CoreBuilder {
    
    Dispatcher dispatcher;
    private Context context;
    private Pipeline pipeline;
    /**
     * Set to true before initModules runs, so setup that throws partway is not retried by later
     * start calls.
     */
    private boolean initialized;
    private com.lenovo.lps.reaper.sdk.db.local.TrackerDatabase database;
    private static CoreBuilder instance = new CoreBuilder();
    
    public static CoreBuilder getInstance() {
        return instance;
    }
    
    private void initialize() {
        // The order matters: the pipeline and the database must exist before initDispatcher hands
        // them to the new Dispatcher, and the dispatcher must exist before initListeners asks it
        // for its sync task.
        initPipeline();
        initDatabase(context);
        // The reporter is given Pipeline.getDefault(), not the pipeline built by initPipeline.
        initReporter();
        initDispatcher();
        initListeners();
    }
    
    /**
     * 初始化事件监听
     */
    private void initListeners() {
        TaskScheduler.getInstance().schedule(0, new StartupTask());
        if (GlobalState.isNetworkAvailable()) {
            if (SdkConfig.getInstance().isRegistrationEnabled()) {
            	// The sync task is scheduled only when the network is up and registration is
            	// enabled, whereas the startup task above is scheduled unconditionally.
            	TaskScheduler.getInstance().schedule(2, dispatcher.getSyncTask());
            }
            TaskScheduler.getInstance().schedule(0, new NetworkTask(context));
        }
    }
    
    public void registerNetworkListener(BroadcastReceiver networkListener) {
		Logger2.debug("AnalyticsTrackerBuilder", "Setting On Network Listener...");
		IntentFilter connFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The application context outlives the caller's, so the receiver stays registered.
		context.getApplicationContext().registerReceiver(networkListener, connFilter);
    }

    public void start(Context context) {
    	// Replaced on every call, even after setup, so registerNetworkListener uses whichever
    	// context was passed last.
    	this.context = context;
        if (!initialized) {
            initialized = true;
            initModules();
            Logger2.info("AnalyticsTrackerBuilder", "AnalyticsTrackerBuilder initialized");
        }
    }
    
    protected void initModules() {
    	GlobalState.refresh(context);
		TaskContext.init(context);
		initConfig();
    	initialize();
        
    	// Registered once, during the first start, with this builder as owner so the receiver can
    	// reach the dispatcher.
    	registerNetworkListener(new NetworkChangeReceiver(this));
    }
    
    protected void initDatabase(Context context) {
        database = new com.lenovo.lps.reaper.sdk.db.local.TrackerDatabase(context);
        database.open();
    }
    
    protected void initDispatcher() {
        dispatcher = new Dispatcher();
        dispatcher.setDatabase(database);
        dispatcher.setPipeline(pipeline);
    }
    
    protected void initConfig() {
        SdkConfig.getInstance().initialize(context);
		TransferStrategy.getInstance().initialize(context);
    }
    
    protected void initPipeline() {
        pipeline = new Pipeline();
        pipeline.addProcessor(new com.lenovo.lps.reaper.sdk.pipeline.EventProcessor());
    }
    
    public com.lenovo.lps.reaper.sdk.db.local.TrackerDatabase getDatabase() {
        return database;
    }
    
    public Dispatcher getDispatcher() {
        return dispatcher;
    }
    
    private void initReporter() {
        Reporter.getInstance().init(Pipeline.getDefault());
    }
    
}
