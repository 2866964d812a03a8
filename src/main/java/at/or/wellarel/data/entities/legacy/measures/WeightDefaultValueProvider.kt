package at.or.wellarel.data.entities.legacy.measures

import android.content.Context

import at.or.wellarel.gui.legacy.diaryentries.DefaultValueProvider

/**
 * Provides default values for the height, weight and waist diary channels.
 */
@Deprecated("obsolete")
class WeightDefaultValueProvider
/**
 * Initializes the instance.
 *
 * @param application the application context
 */
(application: Context) : DefaultValueProvider {
	private val mDefaultValues: DefaultValues_ = DefaultValues_(application)

	override fun getDefaultValue(channelIndex: Int): Double {
		val defaultDouble: Double = when (channelIndex) {
			0 -> //Height
				mDefaultValues.defaultHeight().getOr(0).toDouble()
			1 -> //Weight
				mDefaultValues.defaultWeight().getOr(0).toDouble()
			2 -> //Waist
				mDefaultValues.defaultWaist().getOr(0).toDouble()
			else -> throw IllegalArgumentException("Invalid channel index $channelIndex")
		}
		// Stored as hundredths: a stored 17550 reads back as 175.5, and an unset value reads as
		// 0.0.
		return defaultDouble / 100
	}

	// Scaling by 100 and then rounding: 72.349 is stored as 7235 and reads back as 72.35.
	override fun setLastUsedValue(channelIndex: Int, value: Double) {
		when (channelIndex) {
			0 -> //Height
				mDefaultValues.defaultHeight().put(Math.round(value * 100).toInt())
			1 -> //Weight
				mDefaultValues.defaultWeight().put(Math.round(value * 100).toInt())
			2 -> //Waist
				mDefaultValues.defaultWaist().put(Math.round(value * 100).toInt())
			else -> throw IllegalArgumentException("Invalid channel index $channelIndex")
		}
	}

	// exists() tells an unset value apart from a stored 0, which getDefaultValue cannot do.
	override fun hasDefaultValue(channelIndex: Int): Boolean {
		return when (channelIndex) {
			0 -> mDefaultValues.defaultHeight().exists()//Height
			1 -> mDefaultValues.defaultWeight().exists()//Weight
			2 -> mDefaultValues.defaultWaist().exists()//Waist
			else -> throw IllegalArgumentException("Invalid channel index $channelIndex")
		}
	}

	override fun canStoreLastValue(channelIndex: Int): Boolean {
		// Store the last used value for all values
		return true
	}
}
