/*
 * Declares the Dagger subcomponent that injects dependencies into screens and a few other objects.
 * AppComponent creates it through activityComponent, passing an ActivityModule, so its graph
 * combines TrackingModule and ActivityModule with every binding of the parent AppComponent,
 * including its Singleton ones. Each inject method is a members-injection method: the generated
 * code fills the @Inject fields and methods of the object passed in. Each class that needs
 * injection has its own overload, because Dagger injects only the members of the declared
 * parameter type and its supertypes, never those of a subclass.
 */
package at.or.wellarel.injection

import android.app.Activity

import at.or.wellarel.data.entities.DiseaseGroup
import at.or.wellarel.gui.common.ScanResultFragment
import at.or.wellarel.gui.dashboard.DashboardFragment
import at.or.wellarel.gui.diaries.DiariesFragment
import at.or.wellarel.gui.diaries.diary.DiaryFragmentBloodGlucose
import at.or.wellarel.gui.diaries.diary.DiaryFragmentBloodPressure
import at.or.wellarel.gui.diaries.diary.DiaryFragmentMenstruation
import at.or.wellarel.gui.diaries.diary.DiaryFragmentMigraine
import at.or.wellarel.gui.diaries.diary.DiaryFragmentWeight
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentBloodGlucose
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentBloodPressure
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentMenstruation
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentMigraine
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentWeight
import at.or.wellarel.gui.health.HealthFragment
import at.or.wellarel.gui.health.intolerances.IngredientFragment
import at.or.wellarel.gui.health.intolerances.IntolerancesFragment
import at.or.wellarel.gui.health.personaldata.PersonalHealthFragment
import at.or.wellarel.gui.healthtopics.TopicsFragment
import at.or.wellarel.gui.healthtopics.detail.TopicFragment
import at.or.wellarel.gui.media.TextActivity
import at.or.wellarel.gui.media.VideoActivity
import at.or.wellarel.gui.media.WebFragment
import at.or.wellarel.gui.medication.activities.MedicineGroupSearchActivity
import at.or.wellarel.gui.medication.fragments.MedicationFragment
import at.or.wellarel.gui.medication.fragments.MedicineBuyReminderFragment
import at.or.wellarel.gui.medication.fragments.MedicineGroupAddFragment
import at.or.wellarel.gui.medication.fragments.MedicineGroupMoveFragment
import at.or.wellarel.gui.medication.fragments.MedicineListFragment
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment
import at.or.wellarel.gui.medication.fragments.MedicineUserImageFragment
import at.or.wellarel.gui.medication.fragments.MyMedicineDetailFragment
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanCalendarDaysFragment
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanFragment
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanIntervalFragment
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanTimesEditFragment
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanWeekDaysFragment
import at.or.wellarel.gui.medicine.MedicineDetailDescriptionFragment
import at.or.wellarel.gui.medicine.MedicineDetailFragment
import at.or.wellarel.gui.medicine.MedicineDetailWarningFragment
import at.or.wellarel.gui.medicine.MedicineFilterFragment
import at.or.wellarel.gui.news.NewsListFragment
import at.or.wellarel.gui.pharmacies.PharmaciesFragment
import at.or.wellarel.gui.pharmacies.PharmacyFragment
import at.or.wellarel.gui.settings.SettingsFragment
import at.or.wellarel.gui.settings.backup.BackupFragment
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordFragment
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsFragment
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationFragment
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.RecommendationGroupFragment
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.VaccinationGroupsFragment
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderFragment
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentByDisease
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentChronological
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentSortable
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationFragment
import at.or.wellarel.gui.vaccinationrecord.vaccines.VaccinesFragment
import at.or.wellarel.injection.modules.ActivityModule
import at.or.wellarel.injection.modules.TrackingModule

import dagger.Subcomponent

/**
 * No scope annotation is given, so modules installed here cannot hold scoped bindings; scoped
 * instances have to come from the parent component.
 */
@Subcomponent(modules = [TrackingModule::class, ActivityModule::class])
interface ActivityComponent {
  /**
   * Exposes the Activity bound in this graph to code that holds the component, without going
   * through an inject call.
   */
  fun provideActivity(): Activity

  /**
   * A data entity rather than a screen; it is injected the same way, so whoever creates it has to
   * call this with a component at hand.
   */
  fun inject(diseaseGroup: DiseaseGroup)
  fun inject(scanResultFragment: ScanResultFragment)
  fun inject(dashboardFragment: DashboardFragment)
  fun inject(diariesFragment: DiariesFragment)
  /**
   * The diary screens come in pairs, one list fragment and one entry fragment per diary type, and
   * each needs its own overload because they share no declared type here.
   */
  fun inject(diaryFragmentBloodGlucose: DiaryFragmentBloodGlucose)
  fun inject(diaryFragmentBloodPressure: DiaryFragmentBloodPressure)
  fun inject(diaryFragmentMenstruation: DiaryFragmentMenstruation)
  fun inject(diaryFragmentMigraine: DiaryFragmentMigraine)
  fun inject(diaryFragmentWeight: DiaryFragmentWeight)
  fun inject(diaryEntryFragmentBloodGlucose: DiaryEntryFragmentBloodGlucose)
  fun inject(diaryEntryFragmentBloodPressure: DiaryEntryFragmentBloodPressure)
  fun inject(diaryEntryFragmentMenstruation: DiaryEntryFragmentMenstruation)
  fun inject(diaryEntryFragmentMigraine: DiaryEntryFragmentMigraine)
  fun inject(diaryEntryFragmentWeight: DiaryEntryFragmentWeight)
  fun inject(healthFragment: HealthFragment)
  fun inject(ingredientFragment: IngredientFragment)
  fun inject(intolerancesFragment: IntolerancesFragment)
  fun inject(personalHealthFragment: PersonalHealthFragment)
  fun inject(topicsFragment: TopicsFragment)
  fun inject(topicFragment: TopicFragment)
  /**
   * Activities are injected through the same subcomponent as fragments, so they see the same
   * tracking and activity bindings.
   */
  fun inject(textActivity: TextActivity)
  fun inject(videoActivity: VideoActivity)
  fun inject(webFragment: WebFragment)
  fun inject(medicineGroupSearchActivity: MedicineGroupSearchActivity)
  fun inject(medicationFragment: MedicationFragment)
  fun inject(medicineBuyReminderFragment: MedicineBuyReminderFragment)
  fun inject(medicineGroupAddFragment: MedicineGroupAddFragment)
  fun inject(medicineGroupMoveFragment: MedicineGroupMoveFragment)
  fun inject(medicineListFragment: MedicineListFragment)
  fun inject(medicineSearchFragment: MedicineSearchFragment)
  fun inject(medicineUserImageFragment: MedicineUserImageFragment)
  fun inject(myMedicineDetailFragment: MyMedicineDetailFragment)
  /**
   * The medication plan editors are separate fragments, so each is listed even if they show parts
   * of one plan.
   */
  fun inject(medicationPlanCalendarDaysFragment: MedicationPlanCalendarDaysFragment)
  fun inject(medicationPlanFragment: MedicationPlanFragment)
  fun inject(medicationPlanIntervalFragment: MedicationPlanIntervalFragment)
  fun inject(medicationPlanTimesEditFragment: MedicationPlanTimesEditFragment)
  fun inject(medicationPlanWeekDaysFragment: MedicationPlanWeekDaysFragment)
  fun inject(medicineDetailDescriptionFragment: MedicineDetailDescriptionFragment)
  fun inject(medicineDetailFragment: MedicineDetailFragment)
  fun inject(medicineDetailWarningFragment: MedicineDetailWarningFragment)
  fun inject(medicineFilterFragment: MedicineFilterFragment)
  fun inject(newsListFragment: NewsListFragment)
  fun inject(pharmaciesFragment: PharmaciesFragment)
  fun inject(pharmacyFragment: PharmacyFragment)
  fun inject(settingsFragment: SettingsFragment)
  fun inject(backupFragment: BackupFragment)
  /**
   * The vaccination record screens likewise need one overload per concrete class, including each
   * of the three vaccination list variants.
   */
  fun inject(vaccinationRecordFragment: VaccinationRecordFragment)
  fun inject(diseaseGroupsFragment: DiseaseGroupsFragment)
  fun inject(vaccinationRecommendationFragment: VaccinationRecommendationFragment)
  fun inject(recommendationGroupFragment: RecommendationGroupFragment)
  fun inject(vaccinationGroupsFragment: VaccinationGroupsFragment)
  fun inject(vaccinationReminderFragment: VaccinationReminderFragment)
  fun inject(vaccinationsFragmentByDisease: VaccinationsFragmentByDisease)
  fun inject(vaccinationsFragmentChronological: VaccinationsFragmentChronological)
  fun inject(vaccinationsFragmentSortable: VaccinationsFragmentSortable)
  fun inject(vaccinationFragment: VaccinationFragment)
  fun inject(vaccinesFragment: VaccinesFragment)
}
