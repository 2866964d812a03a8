/*
 * Builds the app's object graph and fills dependency fields of screens. The root component sets up
 * providers in dependency order for the Application, the HTTP client, the web API, the database
 * manager and three repositories. It wraps the Application and the repositories in DoubleCheck, so
 * each is built once per component and then shared. activityComponent hands out a subcomponent per
 * call that reads those shared providers and adds activity-bound values: the Activity from
 * ActivityModule and trackers built fresh for every injection. Each inject call writes tracker
 * fields into the given fragment or activity, and repository fields where the screen needs one.
 */
package at.or.wellarel.injection;

import android.app.Activity;
import android.app.Application;

import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.MedicineRepositoryImpl;
import at.or.wellarel.data.MedicineRepositoryImpl_Factory;
import at.or.wellarel.data.VaccinationRepository;
import at.or.wellarel.data.VaccinationRepositoryImpl;
import at.or.wellarel.data.VaccinationRepositoryImpl_Factory;
import at.or.wellarel.data.VaccineRepository;
import at.or.wellarel.data.VaccineRepositoryImpl;
import at.or.wellarel.data.VaccineRepositoryImpl_Factory;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.webservice.service.FrontendApi;
import at.or.wellarel.gui.common.ScanResultFragment;
import at.or.wellarel.gui.common.ScanResultFragment_MembersInjector;
import at.or.wellarel.gui.dashboard.DashboardFragment;
import at.or.wellarel.gui.dashboard.DashboardFragment_MembersInjector;
import at.or.wellarel.gui.diaries.DiariesFragment;
import at.or.wellarel.gui.diaries.DiariesFragment_MembersInjector;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentBloodGlucose;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentBloodPressure;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentMenstruation;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentMigraine;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentWeight;
import at.or.wellarel.gui.diaries.diary.common.DiaryFragment_MembersInjector;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentBloodGlucose;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentBloodPressure;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentMenstruation;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentMigraine;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentWeight;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment_MembersInjector;
import at.or.wellarel.gui.health.HealthFragment;
import at.or.wellarel.gui.health.HealthFragment_MembersInjector;
import at.or.wellarel.gui.health.intolerances.IngredientFragment;
import at.or.wellarel.gui.health.intolerances.IngredientFragment_MembersInjector;
import at.or.wellarel.gui.health.intolerances.IntolerancesFragment;
import at.or.wellarel.gui.health.intolerances.IntolerancesFragment_MembersInjector;
import at.or.wellarel.gui.health.personaldata.PersonalHealthFragment;
import at.or.wellarel.gui.health.personaldata.PersonalHealthFragment_MembersInjector;
import at.or.wellarel.gui.healthtopics.TopicsFragment;
import at.or.wellarel.gui.healthtopics.TopicsFragment_MembersInjector;
import at.or.wellarel.gui.healthtopics.detail.TopicFragment;
import at.or.wellarel.gui.healthtopics.detail.TopicFragment_MembersInjector;
import at.or.wellarel.gui.media.TextActivity;
import at.or.wellarel.gui.media.TextActivity_MembersInjector;
import at.or.wellarel.gui.media.VideoActivity;
import at.or.wellarel.gui.media.VideoActivity_MembersInjector;
import at.or.wellarel.gui.media.WebFragment;
import at.or.wellarel.gui.media.WebFragment_MembersInjector;
import at.or.wellarel.gui.medication.activities.MedicineGroupSearchActivity;
import at.or.wellarel.gui.medication.activities.MedicineGroupSearchActivity_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicationFragment;
import at.or.wellarel.gui.medication.fragments.MedicationFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicineBuyReminderFragment;
import at.or.wellarel.gui.medication.fragments.MedicineBuyReminderFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicineGroupAddFragment;
import at.or.wellarel.gui.medication.fragments.MedicineGroupAddFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicineGroupMoveFragment;
import at.or.wellarel.gui.medication.fragments.MedicineGroupMoveFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicineListFragment;
import at.or.wellarel.gui.medication.fragments.MedicineListFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MedicineUserImageFragment;
import at.or.wellarel.gui.medication.fragments.MedicineUserImageFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.MyMedicineDetailFragment;
import at.or.wellarel.gui.medication.fragments.MyMedicineDetailFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanCalendarDaysFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanCalendarDaysFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanIntervalFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanIntervalFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanTimesEditFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanTimesEditFragment_MembersInjector;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanWeekDaysFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanWeekDaysFragment_MembersInjector;
import at.or.wellarel.gui.medicine.MedicineDetailDescriptionFragment;
import at.or.wellarel.gui.medicine.MedicineDetailDescriptionFragment_MembersInjector;
import at.or.wellarel.gui.medicine.MedicineDetailFragment;
import at.or.wellarel.gui.medicine.MedicineDetailFragment_MembersInjector;
import at.or.wellarel.gui.medicine.MedicineDetailWarningFragment;
import at.or.wellarel.gui.medicine.MedicineDetailWarningFragment_MembersInjector;
import at.or.wellarel.gui.medicine.MedicineFilterFragment;
import at.or.wellarel.gui.medicine.MedicineFilterFragment_MembersInjector;
import at.or.wellarel.gui.news.NewsListFragment;
import at.or.wellarel.gui.news.NewsListFragment_MembersInjector;
import at.or.wellarel.gui.pharmacies.PharmaciesFragment;
import at.or.wellarel.gui.pharmacies.PharmaciesFragment_MembersInjector;
import at.or.wellarel.gui.pharmacies.PharmacyFragment;
import at.or.wellarel.gui.pharmacies.PharmacyFragment_MembersInjector;
import at.or.wellarel.gui.settings.SettingsFragment;
import at.or.wellarel.gui.settings.SettingsFragment_MembersInjector;
import at.or.wellarel.gui.settings.backup.BackupFragment;
import at.or.wellarel.gui.settings.backup.BackupFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordFragment;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsFragment;
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationFragment;
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.RecommendationGroupFragment;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.RecommendationGroupFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.VaccinationGroupsFragment;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.VaccinationGroupsFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderFragment;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentByDisease;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentByDisease_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentChronological;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentChronological_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentSortable;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentSortable_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationFragment;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationFragment_MembersInjector;
import at.or.wellarel.gui.vaccinationrecord.vaccines.VaccinesFragment;
import at.or.wellarel.gui.vaccinationrecord.vaccines.VaccinesFragment_MembersInjector;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.injection.modules.ActivityModule_ProvideActivityFactory;
import at.or.wellarel.injection.modules.AppModule;
import at.or.wellarel.injection.modules.AppModule_ProvideApplicationFactory;
import at.or.wellarel.injection.modules.DatabaseModule;
import at.or.wellarel.injection.modules.DatabaseModule_ProvideDatabaseManagerFactory;
import at.or.wellarel.injection.modules.RestModule;
import at.or.wellarel.injection.modules.RestModule_ProvideFrontendApiFactory;
import at.or.wellarel.injection.modules.RestModule_ProvideHttpClientFactory;
import at.or.wellarel.injection.modules.RestModule_ProvideLogInterceptorFactory;
import at.or.wellarel.injection.modules.TrackingModule;
import at.or.wellarel.injection.modules.TrackingModule_ProvideFirebaseAnalyticsFactory;
import at.or.wellarel.injection.modules.TrackingModule_ProvideTrackerFactory;
import at.or.wellarel.tracking.ITracker;
import at.or.wellarel.tracking.Tracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class DaggerAppComponent implements AppComponent {
    /**
     * Raw factory input for bindMedicineRepositoryProvider. It is not wrapped in DoubleCheck, so
     * nothing here caches what it returns; the shared instance always comes from the bind
     * provider.
     */
    private Provider<MedicineRepositoryImpl> medicineRepositoryImplProvider;

    /**
     * Input for bindVaccinationRepositoryProvider; like the medicine factory it is uncached here
     * and is read only while initialize wraps it.
     */
    private Provider<VaccinationRepositoryImpl> vaccinationRepositoryImplProvider;

    /**
     * Input for bindVaccineRepositoryProvider, read only during initialize.
     */
    private Provider<VaccineRepositoryImpl> vaccineRepositoryImplProvider;

    /**
     * Shared MedicineRepository for every screen that needs one. DoubleCheck makes the first get
     * build the repository and every later get return that same object, from any
     * ActivityComponentImpl of this root component.
     */
    private Provider<MedicineRepository> bindMedicineRepositoryProvider;

    /**
     * Cached VaccinationRepository; the first get builds it, so a component that never injects a
     * consuming screen never creates one.
     */
    private Provider<VaccinationRepository> bindVaccinationRepositoryProvider;

    /**
     * Cached VaccineRepository, built on first get and shared afterwards.
     */
    private Provider<VaccineRepository> bindVaccineRepositoryProvider;

    /**
     * Cached Application from AppModule. It is read by application(), by the database manager
     * provider and by every tracker and analytics lookup in ActivityComponentImpl.
     */
    private Provider<Application> provideApplicationProvider;

    /**
     * Log interceptor provider, not cached here; its only consumer is the HTTP client provider.
     */
    private Provider<Interceptor> provideLogInterceptorProvider;

    /**
     * HTTP client built around the log interceptor; only provideFrontendApiProvider reads it.
     */
    private Provider<OkHttpClient> provideHttpClientProvider;

    /**
     * Web service API passed to all three repository factories. It is not cached here, so each
     * repository construction resolves it through RestModule again.
     */
    private Provider<FrontendApi> provideFrontendApiProvider;

    /**
     * DatabaseManager built from the cached Application; only the medicine repository factory
     * takes it.
     */
    private Provider<DatabaseManager> provideDatabaseManagerProvider;

    /**
     * Private, so Builder.build is the only way to create a component, and build guarantees that
     * all three modules are non-null before initialize runs.
     */
    private DaggerAppComponent(
            AppModule appModuleParam,
            RestModule restModuleParam,
            DatabaseModule databaseModuleParam) {
        initialize(appModuleParam, restModuleParam, databaseModuleParam);
    }

    /**
     * Starts a fresh Builder. appModule must be set before build; the rest and database modules
     * are optional.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The raw (Provider) casts below need the unchecked suppression. Java generics are invariant,
     * so a Provider of an Impl type cannot be assigned to a Provider of its interface without the
     * cast.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
            final AppModule appModuleParam,
            final RestModule restModuleParam,
            final DatabaseModule databaseModuleParam) {
        // The Application is wrapped in DoubleCheck, so AppModule's provider method runs at most
        // once per component even if several threads ask at the same moment.
        this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
        // The order of these assignments matters. Each create call captures the provider field as
        // it is now, so a provider must be assigned before any line that passes it on.
        this.provideLogInterceptorProvider = RestModule_ProvideLogInterceptorFactory.create(restModuleParam);
        // Needs provideLogInterceptorProvider assigned on the line above; swapping the two lines
        // would hand a null provider to the HTTP client factory.
        this.provideHttpClientProvider = RestModule_ProvideHttpClientFactory.create(restModuleParam, provideLogInterceptorProvider);
        // Depends on the HTTP client provider, which in turn depends on the interceptor, giving
        // the chain interceptor, client, API.
        this.provideFrontendApiProvider = RestModule_ProvideFrontendApiFactory.create(restModuleParam, provideHttpClientProvider);
        // Must follow the Application provider on the first line of initialize, because the
        // database manager is built from that Application.
        this.provideDatabaseManagerProvider = DatabaseModule_ProvideDatabaseManagerFactory.create(databaseModuleParam, provideApplicationProvider);
        // The medicine repository is the only one that takes both the web API and the database
        // manager, so it must come after both providers exist.
        this.medicineRepositoryImplProvider = MedicineRepositoryImpl_Factory.create(provideFrontendApiProvider, provideDatabaseManagerProvider);
        // This wrapping makes the medicine repository a per-component singleton. Without
        // DoubleCheck every screen injection would construct its own repository through the
        // factory.
        this.bindMedicineRepositoryProvider = DoubleCheck.provider((Provider) medicineRepositoryImplProvider);
        // The vaccination repository depends only on the web API.
        this.vaccinationRepositoryImplProvider = VaccinationRepositoryImpl_Factory.create(provideFrontendApiProvider);
        // Cached like the medicine repository; the raw cast adapts the Impl-typed provider to the
        // interface-typed field.
        this.bindVaccinationRepositoryProvider = DoubleCheck.provider((Provider) vaccinationRepositoryImplProvider);
        // The vaccine repository likewise needs only the web API.
        this.vaccineRepositoryImplProvider = VaccineRepositoryImpl_Factory.create(provideFrontendApiProvider);
        // Last step of initialize. After it all eleven provider fields are non-null, and no object
        // has been built yet, since every provider resolves lazily on get.
        this.bindVaccineRepositoryProvider = DoubleCheck.provider((Provider) vaccineRepositoryImplProvider);
    }

    /**
     * Returns the one Application held by this component. The first call runs AppModule's provider
     * method, and later calls return the cached object.
     */
    @Override
    public Application application() {
        return provideApplicationProvider.get();
    }

    /**
     * Creates a new subcomponent on every call with no caching, so each activity gets its own
     * ActivityModule and trackers while sharing this component's repositories and Application.
     */
    @Override
    public ActivityComponent activityComponent(ActivityModule module) {
        // A null module fails here with a NullPointerException, before any subcomponent exists.
        Preconditions.checkNotNull(module);
        return new ActivityComponentImpl(module);
    }

    /**
     * Collects the modules for build. Each setter returns this for chaining, and setting the same
     * module twice keeps only the last value.
     */
    public static final class Builder {
        /**
         * Required; build throws if it is still null.
         */
        private AppModule appModule;

        /**
         * Optional; build substitutes a new RestModule when none was set.
         */
        private RestModule restModule;

        /**
         * Optional; build substitutes a new DatabaseModule when none was set.
         */
        private DatabaseModule databaseModule;

        private Builder() {
        }

        /**
         * A null argument throws a NullPointerException at this call rather than later at build,
         * so the stack trace points at the caller that passed it.
         */
        public Builder appModule(AppModule appModuleParam) {
            this.appModule = Preconditions.checkNotNull(appModuleParam);
            return this;
        }

        /**
         * Same null rule as appModule; leaving this unset is allowed because build supplies a
         * default.
         */
        public Builder restModule(RestModule restModuleParam) {
            this.restModule = Preconditions.checkNotNull(restModuleParam);
            return this;
        }

        /**
         * Same null rule; unset is allowed and filled in by build.
         */
        public Builder databaseModule(DatabaseModule databaseModuleParam) {
            this.databaseModule = Preconditions.checkNotNull(databaseModuleParam);
            return this;
        }

        /**
         * Checks the required module, fills in defaults and constructs the component. Build writes
         * the defaults into the builder's own fields, so a second build on the same builder reuses
         * that RestModule and DatabaseModule instance, while the component returned is always new.
         */
        public AppComponent build() {
            // Throws IllegalStateException when appModule was never set; this happens before any
            // default module is created.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // A missing RestModule is replaced by a default one rather than treated as an error.
            if (restModule == null) {
                this.restModule = new RestModule();
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            // Every field is non-null here, which is the precondition the private constructor
            // relies on.
            return new DaggerAppComponent(appModule, restModule, databaseModule);
        }
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to the root component that
     * created it. It reads the root's providers through DaggerAppComponent.this, which is why
     * repositories and the Application are shared across all activity components of one root.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
        /**
         * Created by the constructor with no way for callers to supply one; both tracker getters
         * pass it to the TrackingModule provision methods.
         */
        private final TrackingModule trackingModule;

        /**
         * initialize stores the ActivityModule before trackingModule is set. This order does no
         * harm because neither field is read until an inject or provideActivity call after
         * construction.
         */
        private ActivityComponentImpl(ActivityModule activityModuleParam) {
            initialize(activityModuleParam);
            this.trackingModule = new TrackingModule();
        }

        @Override
        public void inject(DiseaseGroup diseaseGroup) {
        }

        /**
         * Asks TrackingModule for a FirebaseAnalytics bound to the Application on every call.
         * Nothing is cached here, so each tracker is built with the result of its own call.
         */
        private FirebaseAnalytics getFirebaseAnalytics() {
            return TrackingModule_ProvideFirebaseAnalyticsFactory.provideFirebaseAnalytics(trackingModule, DaggerAppComponent.this.provideApplicationProvider.get());
        }

        /**
         * Builds a concrete Tracker with its constructor from the Application, this activity and
         * analytics. A new Tracker is made on each call, so two fragments injected from the same
         * activity get distinct tracker objects.
         */
        private Tracker getTracker() {
            return new Tracker(DaggerAppComponent.this.provideApplicationProvider.get(), ActivityModule_ProvideActivityFactory.provideActivity(activityModule), getFirebaseAnalytics());
        }

        /**
         * Unlike getTracker, lets TrackingModule build the ITracker from the same three inputs. It
         * is used only for DashboardFragment's own tracker and for TextActivity and VideoActivity.
         */
        private ITracker getITracker() {
            return TrackingModule_ProvideTrackerFactory.provideTracker(trackingModule, DaggerAppComponent.this.provideApplicationProvider.get(), ActivityModule_ProvideActivityFactory.provideActivity(activityModule), getFirebaseAnalytics());
        }

        /**
         * Assigned once during construction and then read by provideActivity and both tracker
         * getters.
         */
        private ActivityModule activityModule;

        /**
         * Only stores the module; the Activity itself is fetched from it each time it is needed.
         */
        private void initialize(ActivityModule activityModuleParam) {
            this.activityModule = activityModuleParam;
        }

        /**
         * Returns the Activity held by ActivityModule, resolved through the module on every call
         * rather than stored in this component.
         */
        @Override
        public Activity provideActivity() {
            return ActivityModule_ProvideActivityFactory.provideActivity(activityModule);
        }

        /**
         * The ScanResultFragment injector runs first and sets a concrete Tracker at that level.
         * Then the fragment's own members get the shared medicine repository and a separate
         * ITracker from TrackingModule. One injection therefore builds two tracker objects and
         * calls the analytics provision twice.
         */
        private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
            ScanResultFragment_MembersInjector.injectTracker(instance, getTracker());
            DashboardFragment_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            DashboardFragment_MembersInjector.injectTracker(instance, getITracker());
            return instance;
        }

        /**
         * Public entry point; the returned instance from the helper is discarded because injection
         * works on the passed object in place.
         */
        @Override
        public void inject(DashboardFragment fragment) {
            injectDashboardFragment(fragment);
        }

        /**
         * Fills only the tracker that ScanResultFragment declares, with a fresh concrete Tracker.
         */
        private ScanResultFragment injectScanResultFragment(ScanResultFragment instance) {
            ScanResultFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(ScanResultFragment fragment) {
            injectScanResultFragment(fragment);
        }

        /**
         * Receives an ITracker from TrackingModule rather than a concrete Tracker.
         */
        private TextActivity injectTextActivity(TextActivity instance) {
            TextActivity_MembersInjector.injectTracker(instance, getITracker());
            return instance;
        }

        @Override
        public void inject(TextActivity activity) {
            injectTextActivity(activity);
        }

        /**
         * Same as TextActivity: the ITracker comes from TrackingModule, and each call produces a
         * new one.
         */
        private VideoActivity injectVideoActivity(VideoActivity instance) {
            VideoActivity_MembersInjector.injectTracker(instance, getITracker());
            return instance;
        }

        @Override
        public void inject(VideoActivity activity) {
            injectVideoActivity(activity);
        }

        /**
         * Tracker only; the diaries overview gets no repository from this component.
         */
        private DiariesFragment injectDiariesFragment(DiariesFragment instance) {
            DiariesFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiariesFragment fragment) {
            injectDiariesFragment(fragment);
        }

        /**
         * Like most screens here, it receives only a new Tracker built from the Application, this
         * activity and analytics.
         */
        private HealthFragment injectHealthFragment(HealthFragment instance) {
            HealthFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(HealthFragment fragment) {
            injectHealthFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private IngredientFragment injectIngredientFragment(IngredientFragment instance) {
            IngredientFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(IngredientFragment fragment) {
            injectIngredientFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private IntolerancesFragment injectIntolerancesFragment(IntolerancesFragment instance) {
            IntolerancesFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(IntolerancesFragment fragment) {
            injectIntolerancesFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private PersonalHealthFragment injectPersonalHealthFragment(PersonalHealthFragment instance) {
            PersonalHealthFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(PersonalHealthFragment fragment) {
            injectPersonalHealthFragment(fragment);
        }

        /**
         * Tracker only; TopicFragment below follows the same pattern.
         */
        private TopicsFragment injectTopicsFragment(TopicsFragment instance) {
            TopicsFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(TopicsFragment fragment) {
            injectTopicsFragment(fragment);
        }

        private TopicFragment injectTopicFragment(TopicFragment instance) {
            TopicFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(TopicFragment fragment) {
            injectTopicFragment(fragment);
        }

        /**
         * Tracker only, even though the medication screens below it take the medicine repository.
         */
        private MedicationFragment injectMedicationFragment(MedicationFragment instance) {
            MedicationFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicationFragment fragment) {
            injectMedicationFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private MedicineBuyReminderFragment injectMedicineBuyReminderFragment(MedicineBuyReminderFragment instance) {
            MedicineBuyReminderFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineBuyReminderFragment fragment) {
            injectMedicineBuyReminderFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private MedicineGroupAddFragment injectMedicineGroupAddFragment(MedicineGroupAddFragment instance) {
            MedicineGroupAddFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineGroupAddFragment fragment) {
            injectMedicineGroupAddFragment(fragment);
        }

        /**
         * Receives the same MedicineRepository object as the dashboard, search and detail screens,
         * because that provider is cached in the root component. Example: injecting
         * DashboardFragment and then this fragment from one activity yields one repository but
         * three distinct tracker objects.
         */
        private MedicineListFragment injectMedicineListFragment(MedicineListFragment instance) {
            MedicineListFragment_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            MedicineListFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineListFragment fragment) {
            injectMedicineListFragment(fragment);
        }

        /**
         * Like DashboardFragment, its tracker is set through the ScanResultFragment injector; the
         * only member it sets through its own injector is the shared medicine repository.
         */
        private MedicineSearchFragment injectMedicineSearchFragment(MedicineSearchFragment instance) {
            ScanResultFragment_MembersInjector.injectTracker(instance, getTracker());
            MedicineSearchFragment_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            return instance;
        }

        @Override
        public void inject(MedicineSearchFragment fragment) {
            injectMedicineSearchFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private MedicineUserImageFragment injectMedicineUserImageFragment(MedicineUserImageFragment instance) {
            MedicineUserImageFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineUserImageFragment fragment) {
            injectMedicineUserImageFragment(fragment);
        }

        /**
         * Repository first, then tracker. It receives the shared medicine repository, so changes
         * made through it are seen by the other medicine screens of the same root component.
         */
        private MyMedicineDetailFragment injectMyMedicineDetailFragment(MyMedicineDetailFragment instance) {
            MyMedicineDetailFragment_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            MyMedicineDetailFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MyMedicineDetailFragment fragment) {
            injectMyMedicineDetailFragment(fragment);
        }

        /**
         * The five medication plan screens below each get only a new Tracker.
         */
        private MedicationPlanCalendarDaysFragment injectMedicationPlanCalendarDaysFragment(MedicationPlanCalendarDaysFragment instance) {
            MedicationPlanCalendarDaysFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicationPlanCalendarDaysFragment fragment) {
            injectMedicationPlanCalendarDaysFragment(fragment);
        }

        private MedicationPlanFragment injectMedicationPlanFragment(MedicationPlanFragment instance) {
            MedicationPlanFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicationPlanFragment fragment) {
            injectMedicationPlanFragment(fragment);
        }

        private MedicationPlanIntervalFragment injectMedicationPlanIntervalFragment(MedicationPlanIntervalFragment instance) {
            MedicationPlanIntervalFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicationPlanIntervalFragment fragment) {
            injectMedicationPlanIntervalFragment(fragment);
        }

        private MedicationPlanTimesEditFragment injectMedicationPlanTimesEditFragment(MedicationPlanTimesEditFragment instance) {
            MedicationPlanTimesEditFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicationPlanTimesEditFragment fragment) {
            injectMedicationPlanTimesEditFragment(fragment);
        }

        private MedicationPlanWeekDaysFragment injectMedicationPlanWeekDaysFragment(MedicationPlanWeekDaysFragment instance) {
            MedicationPlanWeekDaysFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicationPlanWeekDaysFragment fragment) {
            injectMedicationPlanWeekDaysFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private MedicineDetailDescriptionFragment injectMedicineDetailDescriptionFragment(MedicineDetailDescriptionFragment instance) {
            MedicineDetailDescriptionFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineDetailDescriptionFragment fragment) {
            injectMedicineDetailDescriptionFragment(fragment);
        }

        /**
         * Tracker, then the shared medicine repository.
         */
        private MedicineDetailFragment injectMedicineDetailFragment(MedicineDetailFragment instance) {
            MedicineDetailFragment_MembersInjector.injectTracker(instance, getTracker());
            MedicineDetailFragment_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            return instance;
        }

        @Override
        public void inject(MedicineDetailFragment fragment) {
            injectMedicineDetailFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private MedicineDetailWarningFragment injectMedicineDetailWarningFragment(MedicineDetailWarningFragment instance) {
            MedicineDetailWarningFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineDetailWarningFragment fragment) {
            injectMedicineDetailWarningFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private MedicineFilterFragment injectMedicineFilterFragment(MedicineFilterFragment instance) {
            MedicineFilterFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(MedicineFilterFragment fragment) {
            injectMedicineFilterFragment(fragment);
        }

        /**
         * The only activity here that takes a repository, and it receives no tracker; only the
         * shared medicine repository is injected.
         */
        private MedicineGroupSearchActivity injectMedicineGroupSearchActivity(MedicineGroupSearchActivity instance) {
            MedicineGroupSearchActivity_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            return instance;
        }

        @Override
        public void inject(MedicineGroupSearchActivity activity) {
            injectMedicineGroupSearchActivity(activity);
        }

        /**
         * Tracker only.
         */
        private NewsListFragment injectNewsListFragment(NewsListFragment instance) {
            NewsListFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(NewsListFragment fragment) {
            injectNewsListFragment(fragment);
        }

        /**
         * Tracker only; PharmacyFragment below follows the same pattern.
         */
        private PharmaciesFragment injectPharmaciesFragment(PharmaciesFragment instance) {
            PharmaciesFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(PharmaciesFragment fragment) {
            injectPharmaciesFragment(fragment);
        }

        private PharmacyFragment injectPharmacyFragment(PharmacyFragment instance) {
            PharmacyFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(PharmacyFragment fragment) {
            injectPharmacyFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            SettingsFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(SettingsFragment fragment) {
            injectSettingsFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private BackupFragment injectBackupFragment(BackupFragment instance) {
            BackupFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(BackupFragment fragment) {
            injectBackupFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private VaccinationRecordFragment injectVaccinationRecordFragment(VaccinationRecordFragment instance) {
            VaccinationRecordFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationRecordFragment fragment) {
            injectVaccinationRecordFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private DiseaseGroupsFragment injectDiseaseGroupsFragment(DiseaseGroupsFragment instance) {
            DiseaseGroupsFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiseaseGroupsFragment fragment) {
            injectDiseaseGroupsFragment(fragment);
        }

        /**
         * The only consumer of the vaccination repository, so the first injection of this fragment
         * is what builds that repository in the root component.
         */
        private VaccinationRecommendationFragment injectVaccinationRecommendationFragment(VaccinationRecommendationFragment instance) {
            VaccinationRecommendationFragment_MembersInjector.injectVaccinationRepository(instance, DaggerAppComponent.this.bindVaccinationRepositoryProvider.get());
            VaccinationRecommendationFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationRecommendationFragment fragment) {
            injectVaccinationRecommendationFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private RecommendationGroupFragment injectRecommendationGroupFragment(RecommendationGroupFragment instance) {
            RecommendationGroupFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(RecommendationGroupFragment fragment) {
            injectRecommendationGroupFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private VaccinationGroupsFragment injectVaccinationGroupsFragment(VaccinationGroupsFragment instance) {
            VaccinationGroupsFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationGroupsFragment fragment) {
            injectVaccinationGroupsFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private VaccinationReminderFragment injectVaccinationReminderFragment(VaccinationReminderFragment instance) {
            VaccinationReminderFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationReminderFragment fragment) {
            injectVaccinationReminderFragment(fragment);
        }

        /**
         * The three vaccination list screens each receive only a new Tracker.
         */
        private VaccinationsFragmentByDisease injectVaccinationsFragmentByDisease(VaccinationsFragmentByDisease instance) {
            VaccinationsFragmentByDisease_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationsFragmentByDisease fragment) {
            injectVaccinationsFragmentByDisease(fragment);
        }

        private VaccinationsFragmentChronological injectVaccinationsFragmentChronological(VaccinationsFragmentChronological instance) {
            VaccinationsFragmentChronological_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationsFragmentChronological fragment) {
            injectVaccinationsFragmentChronological(fragment);
        }

        private VaccinationsFragmentSortable injectVaccinationsFragmentSortable(VaccinationsFragmentSortable instance) {
            VaccinationsFragmentSortable_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationsFragmentSortable fragment) {
            injectVaccinationsFragmentSortable(fragment);
        }

        /**
         * Tracker only.
         */
        private VaccinationFragment injectVaccinationFragment(VaccinationFragment instance) {
            VaccinationFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinationFragment fragment) {
            injectVaccinationFragment(fragment);
        }

        /**
         * The only consumer of the vaccine repository; its first injection triggers construction,
         * and later ones reuse the cached object.
         */
        private VaccinesFragment injectVaccinesFragment(VaccinesFragment instance) {
            VaccinesFragment_MembersInjector.injectVaccineRepository(instance, DaggerAppComponent.this.bindVaccineRepositoryProvider.get());
            VaccinesFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(VaccinesFragment fragment) {
            injectVaccinesFragment(fragment);
        }

        /**
         * Tracker only.
         */
        private WebFragment injectWebFragment(WebFragment instance) {
            WebFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(WebFragment fragment) {
            injectWebFragment(fragment);
        }

        /**
         * The five diary screens share DiaryFragment_MembersInjector, so each fills the tracker
         * that injector sets. A new diary type needs its own inject method calling it the same
         * way.
         */
        private DiaryFragmentWeight injectDiaryFragmentWeight(DiaryFragmentWeight instance) {
            DiaryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryFragmentWeight fragment) {
            injectDiaryFragmentWeight(fragment);
        }

        /**
         * Same shared diary injector and a fresh Tracker.
         */
        private DiaryFragmentBloodGlucose injectDiaryFragmentBloodGlucose(DiaryFragmentBloodGlucose instance) {
            DiaryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryFragmentBloodGlucose fragment) {
            injectDiaryFragmentBloodGlucose(fragment);
        }

        /**
         * Same shared diary injector.
         */
        private DiaryFragmentBloodPressure injectDiaryFragmentBloodPressure(DiaryFragmentBloodPressure instance) {
            DiaryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryFragmentBloodPressure fragment) {
            injectDiaryFragmentBloodPressure(fragment);
        }

        /**
         * Same shared diary injector.
         */
        private DiaryFragmentMenstruation injectDiaryFragmentMenstruation(DiaryFragmentMenstruation instance) {
            DiaryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryFragmentMenstruation fragment) {
            injectDiaryFragmentMenstruation(fragment);
        }

        /**
         * Same shared diary injector.
         */
        private DiaryFragmentMigraine injectDiaryFragmentMigraine(DiaryFragmentMigraine instance) {
            DiaryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryFragmentMigraine fragment) {
            injectDiaryFragmentMigraine(fragment);
        }

        /**
         * The five diary entry screens share DiaryEntryFragment_MembersInjector in the same way
         * the diary screens share theirs.
         */
        private DiaryEntryFragmentWeight injectDiaryEntryFragmentWeight(DiaryEntryFragmentWeight instance) {
            DiaryEntryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryEntryFragmentWeight fragment) {
            injectDiaryEntryFragmentWeight(fragment);
        }

        /**
         * Same shared entry injector and a fresh Tracker.
         */
        private DiaryEntryFragmentBloodGlucose injectDiaryEntryFragmentBloodGlucose(DiaryEntryFragmentBloodGlucose instance) {
            DiaryEntryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryEntryFragmentBloodGlucose fragment) {
            injectDiaryEntryFragmentBloodGlucose(fragment);
        }

        /**
         * Same shared entry injector.
         */
        private DiaryEntryFragmentBloodPressure injectDiaryEntryFragmentBloodPressure(DiaryEntryFragmentBloodPressure instance) {
            DiaryEntryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryEntryFragmentBloodPressure fragment) {
            injectDiaryEntryFragmentBloodPressure(fragment);
        }

        /**
         * Same shared entry injector.
         */
        private DiaryEntryFragmentMenstruation injectDiaryEntryFragmentMenstruation(DiaryEntryFragmentMenstruation instance) {
            DiaryEntryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryEntryFragmentMenstruation fragment) {
            injectDiaryEntryFragmentMenstruation(fragment);
        }

        /**
         * Same shared entry injector.
         */
        private DiaryEntryFragmentMigraine injectDiaryEntryFragmentMigraine(DiaryEntryFragmentMigraine instance) {
            DiaryEntryFragment_MembersInjector.injectTracker(instance, getTracker());
            return instance;
        }

        @Override
        public void inject(DiaryEntryFragmentMigraine fragment) {
            injectDiaryEntryFragmentMigraine(fragment);
        }

        /**
         * Only the shared medicine repository is injected and no tracker, matching
         * MedicineGroupSearchActivity.
         */
        private MedicineGroupMoveFragment injectMedicineGroupMoveFragment(MedicineGroupMoveFragment instance) {
            MedicineGroupMoveFragment_MembersInjector.injectMedicineRepository(instance, DaggerAppComponent.this.bindMedicineRepositoryProvider.get());
            return instance;
        }

        /**
         * Entry point for the group move screen; like every inject here it mutates the given
         * fragment and returns nothing.
         */
        @Override
        public void inject(MedicineGroupMoveFragment fragment) {
            injectMedicineGroupMoveFragment(fragment);
        }
    }
}
