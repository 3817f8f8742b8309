/*
 * Scores four palaces of a chart's monthly view. The constructor loads name lists from resources
 * and runs calculate. calculate takes the palace at the chart's month plus three from
 * palaceOffsets and stores a percentage for each in scores. computeScore sums star points over a
 * palace and three related palaces, while the same calls also add some points to the shared field
 * score; the result is the share of the total not counted in score. score, weight and both weight
 * arrays are rewritten on each pass, so the scoring helpers rely on computeScore setting them
 * first.
 */
package app.tracking.util;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

public class StarScoreCalculator {
	public int[] scores = new int[4];
	public int palaceIndex;
	public int[] primaryWeights, secondaryWeights;
	public int score;
	public int weight;
	public Context context;
	public MingPanLiuYueComponent chart;
	public String[] otherStarNames;
	public String[] yueStarNames;
	public String[] sihuaTypes;

	public StarScoreCalculator(Context c, MingPanLiuYueComponent mpComp) {
		this.context = c;
		chart = mpComp;
		palaceIndex = mpComp.getLiuYueMonth();
		sihuaTypes = context.getResources().getStringArray(R.array.elrevan_sihua_type);
		otherStarNames = c.getResources().getStringArray(R.array.elrevan_other_star_names);
		yueStarNames = c.getResources().getStringArray(R.array.elrevan_yue_star_names);
		calculate();
	}

	public static int wrapIndex(int index) {
		// Maps any index into 0..11: -2 gives (-2 + 24) % 12 = 10, and 14 gives 182 % 12 = 2.
		return (index + Math.abs(index) * 12) % 12;
	}

	// 返回 (总分 - score) 占总分的百分比
	public final int computeScore(int index) {
		score = 0;
		int sums = 0, sum;
		int[] indexes = mirrorOffsets(index);
		String log;
		for (int i = 0; i < indexes.length; i++) {
			log = score + "";
			// The palace itself, at position 0, uses the heavier weights and weight 2; the three
			// related palaces use lighter weights and weight 1.
			if (i == 0) {
				primaryWeights = new int[] { 2, 4, 8, 8 };
				secondaryWeights = new int[] { 1, 2, 4, 4 };
				weight = 2;
			} else {
				primaryWeights = new int[] { 1, 2, 4, 4 };
				secondaryWeights = new int[] { 1, 1, 2, 2 };
				weight = 1;
			}
			sum = palaceScore(indexes[i]);
			sums += sum;
			log = "aaaa_第" + index + "宫，" + i + "个三方四正总分";
			log = sums + "";
		}
		log = score + "";
		String log2 = sums + "";
		// Example: a total of 20 with score 5 gives (20 - 5) * 100 / 20 = 75; a total of 0 gives 0
		// and avoids division by zero.
		if (sums != 0)
			sums = (sums - score) * 100 / sums;
		else
			sums = 0;
		return sums;
	}

	public final String lastChar(String s) {
		// The name must be non-empty; an empty string makes substring throw
		// StringIndexOutOfBoundsException.
		return s.substring(s.length() - 1);
	}

	public final int[] palaceOffsets(int i) {
		// For i = 0 this gives palaces 0, 10, 4 and 8.
		int[] trineXuan = { i, wrapIndex(i - 2), wrapIndex(i + 4), wrapIndex(i - 4) };
		return trineXuan;
	}

	public final int countOtherStars(Star star) {
		String starName = star.getDisplayName();
		int sum = 0, i = 0;
		for (i = 0; i < otherStarNames.length; i++) {
			if (otherStarNames[i].equals(starName)) {
				sum += weight;
				// Matches at positions 0 and 1 of otherStarNames add only to the sum; matches at
				// later positions also add to score.
				if (i > 1) {
					score += weight;
				}
			}
		}
		return sum;
	}

	public final int[] mirrorOffsets(int i) {
		// For i = 0 this gives palaces 0, 6, 8 and 4.
		int[] 三方四正 = { i, wrapIndex(i + 6), wrapIndex(i - 4), wrapIndex(i + 4) };
		return 三方四正;
	}

	public int palaceScore(int indexObj) {
		int result1 = 0, result2 = 0;
		GongData gddata;
		gddata = chart.getGong(indexObj);
		GongData ln_gddata;
		ln_gddata = chart.getLiuYueGong(indexObj);
		List<Star> stars = gddata.getStars();
		List<Star> liunian_stars = ln_gddata.getStars();
		result1 = sumStars(stars);
		// Monthly palace stars may be null and are then skipped, while the base palace's star list
		// is iterated without a null check.
		if (liunian_stars != null)
			result2 = yueStarScore(liunian_stars);
		return result1 + result2;
	}

	public int sumStars(List<Star> stars) {
		int mysum = 0;

		for (Star star2 : stars) {
			mysum += starSihuaScore(star2);
			mysum += countOtherStars(star2);
		}
		return mysum;
	}

	public int[] getScores() {
		return scores;
	}

	public final int sihuaScore(Star star, int type) {
		int sum = 0;
		String sc0;
		// Type 0 reads the given star's own name, and types 1 to 3 read its partner's name. The
		// last character's position in sihuaTypes picks the weight, so sihuaTypes must have at
		// most four entries to fit the weight arrays.
		if (type == 0)
			sc0 = lastChar(star.getDisplayName()); // star
		else
			sc0 = lastChar(star.getPartner().getDisplayName());

		for (int i = 0; i < sihuaTypes.length; i++) {
			if (sc0.equals(sihuaTypes[i])) {
				switch (type) {
				case 0:
				case 1:
					sum += secondaryWeights[i];
					if (i == sihuaTypes.length - 1)
						score += secondaryWeights[sihuaTypes.length - 1];
					break;
				case 2:
				case 3:
					// Types 2 and 3 use primaryWeights and types 0 and 1 use secondaryWeights; a
					// match at the last position of sihuaTypes also adds that weight to score.
					sum += primaryWeights[i];
					if (i == sihuaTypes.length - 1)
						score += primaryWeights[sihuaTypes.length - 1];
					break;
				}
			}
		}
		return sum;
	}

	public final int starSihuaScore(Star star) {
		int sum = 0;
		int tmp;
		Star s_sihua_1;
		s_sihua_1 = star.getPartner();

		// The same "sihua" + code lookup is made in the base, yearly and monthly layers, and each
		// layer that is found is scored with its own type.
		Star starSihua = chart.getStarByName("sihua" + star.getCode());
		Star starSihuaLN = chart.getLiuNianStarByName("sihua" + star.getCode());
		Star starSihuaLY = chart.getLiuYueStarByName("sihua" + star.getCode());

		if (s_sihua_1 != null) {
			tmp = sihuaScore(s_sihua_1, 0);
			sum += tmp;
		}

		if (starSihua != null) {
			tmp = sihuaScore(starSihua, 1);
			sum += tmp;
		}
		if (starSihuaLN != null) {
			tmp = sihuaScore(starSihuaLN, 2);
			sum += tmp;
		}
		if (starSihuaLY != null) {
			tmp = sihuaScore(starSihuaLY, 3);
			sum += tmp;
		}
		return sum;
	}

	public final int yueStarScore(List<Star> stars) {
		int sum = 0;
		Star star;
		for (int i = 0; i < stars.size(); i++) {
			for (int j = 0; j < yueStarNames.length; j++) {
				star = stars.get(i);
				if (star.getDisplayName().equals(yueStarNames[j])) {
					sum += weight;
					// Only the last two names in yueStarNames also add to score; with five names,
					// positions 3 and 4 count.
					if (j > yueStarNames.length - 3)
						score += weight;
				}
			}
		}
		return sum;
	}

	public void calculate() {
		int[] indexes = palaceOffsets(palaceIndex);
		for (int i = 0; i < indexes.length; i++) {
			// Each entry of scores lines up with the matching palace returned by palaceOffsets.
			scores[i] = computeScore(indexes[i]);
		}
	}
}
