/*
 * Stores an ingredient entry for a profile in the ingredient table: a required name, an optional
 * comment and an optional pharma number. Rows may also hold a value in the older medicine column,
 * which the code reads only to tell legacy entries apart. The four-argument constructor does the
 * setup and the three-argument one passes a null pharma number.
 */
package at.or.wellarel.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Ingredient.TABLE_NAME)
public class Ingredient {
	public static final String TABLE_NAME = "ingredient";
	private static final String CN_ID = "id";
	public static final String CN_PROFILE = "profile";
	private static final String CN_NAME = "name";
	private static final String CN_COMMENT = "comment";
	private static final String CN_PHARMA_NUMBER = "pharmaNumber";

	// legacy column
	private static final String CN_MEDICINE = "medicine";

	@DatabaseField(generatedId = true, columnName = CN_ID)
	private int mId;

	/**
	 * Foreign key to the owning profile; the column is NOT NULL, so an ingredient needs a profile
	 * before it is inserted.
	 */
	@DatabaseField(columnName = CN_PROFILE, canBeNull = false, foreign = true)
	private Profile mProfile;

	@DatabaseField(columnName = CN_NAME, canBeNull = false)
	private String mName;

	@DatabaseField(columnName = CN_COMMENT)
	private String mComment;

	@DatabaseField(columnName = CN_PHARMA_NUMBER)
	private String pharmaNumber;

	/**
	 * Only read by isLegacyIngredient; no constructor or setter writes it, so a value can only
	 * come from a stored row.
	 */
	@DatabaseField(columnName = CN_MEDICINE)
	@Deprecated
	private String medicineId;

	// Required empty constructor
	private Ingredient() {
	}

	public Ingredient(Profile profile, String name, String comment) {
		this(profile, name, comment, null);
	}

	public Ingredient(Profile profile, String name, String comment, String pharmaNumber) {
		this();
		this.mProfile = profile;
		this.mName = name;
		this.mComment = comment;
		this.pharmaNumber = pharmaNumber;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String mComment) {
		this.mComment = mComment;
	}

	public boolean isLegacyIngredient() {
		// True only with no pharma number and a set medicine column; a row with both set counts as
		// current, and one with neither is not legacy.
		return pharmaNumber == null && medicineId != null;
	}

	public String getPharmaNumber() {
		return pharmaNumber;
	}
}
