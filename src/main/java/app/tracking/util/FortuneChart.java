/*
 * Scores the twelve palaces of a daily chart held by a MingPanLiuRiComponent and renders the best
 * and worst as text. The constructor files the daily auxiliary stars and the transformation (四化)
 * partners of four chart layers by branch, then loads score tables, palace texts and branch names
 * through the XML readers; every later scoring call reads these fields. computePalaceScore sums
 * transformation scores over a palace and its three triad palaces, adds star-14 and neighbor
 * bonuses, and findExtremeBranches keeps every branch tied for highest and lowest for the describe
 * methods. computeChartScore separately returns a percentage balance between two groups of
 * auxiliary stars around a palace, which the getScoreAt methods expose.
 */
package app.tracking.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.braridor.CalendarUtil;

import star.xml.reader.BrightnessLevelReader;
import star.xml.reader.GongweiLoader;
import star.xml.reader.JixiongLoader;
import star.xml.reader.LuckyLoader;
import star.xml.reader.MessageDialog;
import star.xml.reader.SummaryListReader;

import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.numerology.Lunar;

public class FortuneChart {

	/**
	 * 刘日排盘数据
	 */
	public Context context;
	/**
	 * All star, palace and layer lookups go through this component.
	 */
	public MingPanLiuRiComponent dailyComponent;

	/**
	 * Holds getLiuRiDay() and is used as a column index into rotation, so it must lie in 0..11.
	 */
	public int lunarMonth;
	/**
	 * The partners of the first four entries go into quaternaryStars, and computeChartScore places
	 * the partner of every entry into the auxiliary tables.
	 */
	public Star[] baseStars;

	/**
	 * 星曜权重
	 */
	public HashMap<String, Integer> starWeights = new HashMap<String, Integer>();
	public HashMap<String, Integer> starLevels = new HashMap<String, Integer>();
	public HashMap<String, Integer> auxWeights = new HashMap<String, Integer>();
	/**
	 * Brightness-level key mapped to its parsed index field.
	 */
	public HashMap<String, Integer> starOffsets = new HashMap<String, Integer>();
	/**
	 * Row 0 scores the natal, year and month layers and row 1 the daily layer; column 0 is the
	 * star-14 bonus and columns 1 to 4 score codes 30, 29, 28 and 31. Used for stars in the palace
	 * itself.
	 */
	public int [][] primaryScores = new int[2][5];
	/**
	 * Same layout as primaryScores, used when the stars sit in the opposite or trine palaces.
	 */
	public int [][] secondaryScores =new int[2][5];
	/**
	 * Neighbor bonuses: indexes 0 and 1 belong to code 28, indexes 2 and 3 to code 31.
	 */
	public int [] bonusScores = new int[4];
	

	/**
	 * 各层四化星按宫位分组
	 */
	public HashMap<Integer, ArrayList<Star>> primaryStars = new HashMap<Integer, ArrayList<Star>>();
	/**
	 * Same grouping for the year layer.
	 */
	public HashMap<Integer, ArrayList<Star>> secondaryStars = new HashMap<Integer, ArrayList<Star>>();
	/**
	 * Same grouping for the month layer.
	 */
	public HashMap<Integer, ArrayList<Star>> tertiaryStars = new HashMap<Integer, ArrayList<Star>>();
	/**
	 * Same grouping for the daily layer, scored from row 1 of the score tables.
	 */
	public HashMap<Integer, ArrayList<Star>> quaternaryStars = new HashMap<Integer, ArrayList<Star>>();
	/**
	 * Palace index mapped to the display name that describeExtremes prints.
	 */
	public HashMap<Integer, String> branchNames = new HashMap<Integer, String>();

	/**
	 * Each entry is two star codes joined by '#', parsed on every countMatchedPairsA call. Codes
	 * 28, 29 and 30 each appear in two pairs, so the pair order decides which match wins.
	 */
	public final String[] starPairsA = {
                          	 "16#17", "18#19","20#21","28#29", "28#30", "29#30"
                           };
	/**
	 * Same format for countMatchedPairsB, over codes 22 to 27.
	 */
	public final String[] starPairsB = {
                          	"22#23", "24#25","26#27"
                           };

	/**
	 * Indexed by each lucky-list entry's own index field; each holds three '#'-separated fields
	 * chosen in loadPalaceTexts.
	 */
	public String[] palaceDescriptions = new String[12];
	/**
	 * Same index; each holds the index, field 1 and field 6 of the entry, joined by '#'.
	 */
	public String[] palaceSummaries = new String[12];

	/**
	 * Refilled by findExtremeBranches with every branch tied for the highest score; bottomBranches
	 * gets those tied for the lowest.
	 */
	public List<Integer> topBranches = new ArrayList<Integer>();
    public List<Integer> bottomBranches = new ArrayList<Integer>();

	/**
	 * Returns the palace, its opposite (+6) and its two trines (-4, +4), wrapped into 0..11;
	 * branch 2 gives {2, 8, 10, 6}.
	 */
	public static int[] triadBranches(int branch) {
		return new int[] { branch,
				wrapBranch(branch + 6),
				wrapBranch(branch - 4),
				wrapBranch(branch + 4) 
				};
	}

	/**
	 * Splits the palace's stars into codes 0..13 and codes 14..27, both in sorted order; a star
	 * with any other code lands in neither array.
	 */
	public static Star[][] splitStarsByKind(GongData data) {
		List<Star> stars = data.getStars();
		List<Star> starA = new ArrayList<Star>();
		List<Star> starB = new ArrayList<Star>();
		// Sorts, in Star's natural order, the list object that getStars returned.
		Collections.sort(stars);
		for (Star star : stars) {
			if (star.getCode() >= 0 && star.getCode() <= 13) {
				starA.add(star);
			} else if (star.getCode() >= 14 && star.getCode() <= 27) {
				starB.add(star);
			}
		}
		return new Star[][] { starA.toArray(new Star[0]),
				starB.toArray(new Star[0]) };
	}

	/**
	 * Adding |branch| * 12 lifts a negative value above zero before the modulo: -2 becomes (-2 +
	 * 24) % 12 = 10, and 16 becomes 208 % 12 = 4.
	 */
	public static int wrapBranch(int branch) {
		return (branch + Math.abs(branch) * 12) % 12;
	}

	/**
	 * 流日辅星，按所在宫位分组
	 */
	public HashMap<Integer, ArrayList<Star>> auxStarsByBranch = new HashMap<Integer, ArrayList<Star>>();
	/**
	 * Looked up in the daily layer by indexAuxStars; computeChartScore sends codes 14 to 21 to the
	 * first group and 22 and 23 to the second.
	 */
	public int[] auxStarIds = new int[] { 14, 16, 17, 20, 21, 22, 23 };

	/**
	 * 宫位轮转表，取值为宫位
	 */
	public final int[][] rotation = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },
			{ 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 },
			{ 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
			{ 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8 },
			{ 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6 },
			{ 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5 },
			{ 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4 },
			{ 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 },
			{ 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2 },
			{ 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1 },
			{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0 } };

	/**
	 * lunarMonth and baseStars must be set before the indexing steps, and every table is filled
	 * here because scoring runs only on later calls.
	 */
	public FortuneChart(Context context, MingPanLiuRiComponent dailyComponent){
		this.context = context;
		this.dailyComponent = dailyComponent;

		lunarMonth = this.dailyComponent.getLiuRiDay() ;
		baseStars = this.dailyComponent.getLiuRiStars();

		indexAuxStars();
		groupStarsByBranch();

		loadStarWeights();
		loadStarOffsets();
		loadStarPairsFromList();

		loadPalaceTexts();
		loadBranchNames();

	}

	/**
	 * Files each daily star listed in auxStarIds under its getBrightness() value, which this class
	 * uses as the star's branch; stars on one branch share a list.
	 */
	public final void indexAuxStars() {
		for (int k = 0; k < auxStarIds.length; k++) {
			Star s = dailyComponent.getLiuRiStarByName(String.valueOf(auxStarIds[k]));
			ArrayList<Star> cs = auxStarsByBranch.get(s.getBrightness());
			if (cs == null) {
				cs = new ArrayList<Star>();
				cs.add(s);
				auxStarsByBranch.put(s.getBrightness(), cs);
			} else {
				auxStarsByBranch.get(s.getBrightness()).add(s);
			}
		}
	}

	/**
	 * Index k holds computePalaceScore(k).
	 */
	public final int[] computeBranchScores() {
		int[] scores = new int[12];
		for (int branch = 0; branch < 12; branch++) {
			scores[branch] = computePalaceScore(branch);
		}
		return scores;
	}

	/**
	 * Entries 0 to 16 give a weight and a type level per key, later entries only a weight in
	 * auxWeights. A non-numeric field throws NumberFormatException, which aborts construction.
	 */
	public final void loadStarWeights() {
		JixiongLoader loader = new JixiongLoader(context);
		List<MessageDialog> mds = loader.loadJixiongList();
		for (int i = 0; i < mds.size(); i++) {
			String keyStr = mds.get(i).getKey();
			if (i <= 16) {
				String weightStr = mds.get(i).getScore();
				String fuzhuLeixing =mds.get(i).getType();
				starWeights.put(keyStr, Integer.parseInt(weightStr));
				starLevels.put(keyStr, Integer.parseInt(fuzhuLeixing));
			} else {
				String weightStr = mds.get(i).getScore();
				auxWeights.put(keyStr, Integer.parseInt(weightStr));
			}
		}
	}

	/**
	 * True when any layer's transformation star filed at branch has code 31; hasStar28 does the
	 * same for code 28.
	 */
	public final boolean hasStar31(int branch) {
		List<Star> stars = getStarsAt(branch);
		for (int k = 0; k < stars.size(); k++) {
			Star s = stars.get(k);
			if (s != null) {
				if (s.getCode() == 31) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean hasStar28(int branch) {

		List<Star> stars = getStarsAt(branch);
		for (int k = 0; k < stars.size(); k++) {
			Star s = stars.get(k);
			if (s != null) {
				if (s.getCode() == 28) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same matching as countMatchedPairsA, applied to starPairsB.
	 */
	public final int countMatchedPairsB(HashMap<Integer, Star> a,
			HashMap<Integer, Star> b) {
		int count = 0;
		for (int k = 0; k < starPairsB.length; k++) {
			String[] pair = starPairsB[k].split("#");
			int firstId = Integer.parseInt(pair[0]);
			int secondId = Integer.parseInt(pair[1]);
			Star firstA = a.get(firstId);
			Star secondA = a.get(secondId);
			if (firstA != null && secondA != null) {
				count++;
				a.remove(firstId);
				a.remove(secondId);
			} else {
				Star secondB = b.get(secondId);
				if (firstA != null && secondB != null) {
					count++;
					a.remove(firstId);
					b.remove(secondId);
				} else {
					Star firstB = b.get(firstId);
					secondB = b.get(secondId);
					if (firstB != null && secondB != null) {
						count++;
						b.remove(firstId);
						b.remove(secondId);
					}
				}
			}
		}
		return count;
	}

	/**
	 * Stores each key's parsed index field.
	 */
	public final void loadStarOffsets() {
		BrightnessLevelReader loader = new BrightnessLevelReader(context);
		List<MessageDialog> mds = loader.loadBrightnessLevels();
		for (int i = 0; i < mds.size(); i++) {
			String scoreStr = mds.get(i).getIndex();
			String keyStr = mds.get(i).getKey();
			starOffsets.put(keyStr, Integer.parseInt(scoreStr));
		}
	}

	/**
	 * Judges a palace by its stars with codes 0..13, borrowing the opposite palace's stars when it
	 * has none. One star is lucky when its phase is 0 or 1; two stars use the smaller phase, so
	 * phases 3 and 1 give true. No stars in either palace, or more than two, give false.
	 */
	public final boolean isLuckyPalace(int branch) {
		Star[][] stars = splitStarsByKind(dailyComponent.getGong(branch));
		if (stars[0].length == 0) {

			int opposite = wrapBranch(branch + 6);
			stars = splitStarsByKind(dailyComponent.getGong(opposite));
		}
		if (stars[0].length == 1) {
			int v1 = stars[0][0].getPhase();
			return v1 == 0 || v1 == 1;
		}
		if (stars[0].length == 2) {
			int v1 = stars[0][0].getPhase();
			int v2 = stars[0][1].getPhase();
			int minV = v1 > v2 ? v2 : v1;
			return minV == 0 || minV == 1;
		}
		return false;
	}

	/**
	 * Keeps codes 18 and 19 from the palace's 14..27 group, keyed by code.
	 */
	public final HashMap<Integer, Star> collectStars18And19(GongData data) {
		Star[][] stars = splitStarsByKind(data);
		HashMap<Integer, Star> auxMap = new HashMap<Integer, Star>();
		for (int k = 0; k < stars[1].length; k++) {
			Star s = stars[1][k];
			if (s.getCode() == 18) {
				auxMap.put(s.getCode(), s);
			}
			if (s.getCode() == 19) {
				auxMap.put(s.getCode(), s);
			}
		}
		return auxMap;
	}

	/**
	 * Merges codes 18 and 19 from triad[1..3], leaving out the palace itself; a code found in a
	 * later palace overwrites the earlier star, so each code appears once.
	 */
	public final HashMap<Integer, Star> collectAuxStars18And19(int[] branches) {
		GongData data1 = dailyComponent.getGong(branches[1]);
		GongData data2 = dailyComponent.getGong(branches[2]);
		GongData data3 = dailyComponent.getGong(branches[3]);
		HashMap<Integer, Star> auxMap = new HashMap<Integer, Star>();
		HashMap<Integer, Star> auxMap1 = collectStars18And19(data1);
		HashMap<Integer, Star> auxMap2 = collectStars18And19(data2);
		HashMap<Integer, Star> auxMap3 = collectStars18And19(data3);
		auxMap.putAll(auxMap1);
		auxMap.putAll(auxMap2);
		auxMap.putAll(auxMap3);
		return auxMap;
	}

	/**
	 * Keeps codes 24 to 27 from the 14..27 group, keyed by code.
	 */
	public final HashMap<Integer, Star> collectStars24To27(GongData data) {
		HashMap<Integer, Star> auxMap = new HashMap<Integer, Star>();
		Star[][] stars = splitStarsByKind(data);
		for (int k = 0; k < stars[1].length; k++) {
			Star s = stars[1][k];
			if (s.getCode() >= 24 && s.getCode() <= 27) {
				auxMap.put(s.getCode(), s);
			}
		}
		return auxMap;
	}

	/**
	 * Same merge over triad[1..3] for codes 24 to 27.
	 */
	public final HashMap<Integer, Star> collectAuxStars24To27(int[] branches) {
		GongData data1 = dailyComponent.getGong(branches[1]);
		GongData data2 = dailyComponent.getGong(branches[2]);
		GongData data3 = dailyComponent.getGong(branches[3]);
		HashMap<Integer, Star> auxMap = new HashMap<Integer, Star>();
		HashMap<Integer, Star> auxMap1 = collectStars24To27(data1);
		HashMap<Integer, Star> auxMap2 = collectStars24To27(data2);
		HashMap<Integer, Star> auxMap3 = collectStars24To27(data3);
		auxMap.putAll(auxMap1);
		auxMap.putAll(auxMap2);
		auxMap.putAll(auxMap3);
		return auxMap;
	}

	/**
	 * Among the first ten entries, an index field below 5 writes row 0 at column i and any other
	 * value writes row 1 at column i % 5, so row-0 entries must come among the first five. From
	 * entry ten on, slot i % 10 of bonusScores is filled, which has room for four entries.
	 */
	public final void loadStarPairsFromList() {
		SummaryListReader loader = new SummaryListReader(context);
		List<MessageDialog> list = loader.loadSummaries();
		for (int i = 0; i < list.size(); i++) {
			// 前10条为星曜与四化评分，其余为附加分
			MessageDialog mds = list.get(i);
			int gongWei = Integer.parseInt(mds.getIndex());

			if (i < 10) {
				 
				int starScore = Integer.parseInt(mds.getContent());
				int siHuaScore = Integer.parseInt(mds.getScore());
				if(gongWei < 5 ){
					primaryScores[0][i] = starScore;
					secondaryScores[0][i] = siHuaScore;
				}else{
					primaryScores[1][i % 5] = starScore;
					secondaryScores[1][i % 5] = siHuaScore;
				}
			}
			else{
				 
				int starScore = Integer.parseInt(mds.getContent());
				bonusScores[i % 10] = starScore; 
			}
		}

	}

	/**
	 * For each pair one match is counted if both codes are in a, else if the first is in a and the
	 * second in b, else if both are in b. Matched stars are removed from the caller's maps, so a
	 * star joins at most one pair. Example: a holding 28, 29 and 30 matches 28#29, then 28#30 and
	 * 29#30 fail, leaving only 30.
	 */
	public final int countMatchedPairsA(HashMap<Integer, Star> a,
			HashMap<Integer, Star> b) {
		int count = 0;
		for (int k = 0; k < starPairsA.length; k++) {
			String[] pair = starPairsA[k].split("#");
			int firstId = Integer.parseInt(pair[0]);
			int secondId = Integer.parseInt(pair[1]);
			Star firstA = a.get(firstId);
			Star secondA = a.get(secondId);
			if (firstA != null && secondA != null) {
				count++;
				a.remove(firstId);
				a.remove(secondId);
			} else {
				Star secondB = b.get(secondId);
				if (firstA != null && secondB != null) {
					count++;
					a.remove(firstId);
					b.remove(secondId);
				} else {
					Star firstB = b.get(firstId);
					secondB = b.get(secondId);
					if (firstB != null && secondB != null) {
						count++;
						b.remove(firstId);
						b.remove(secondId);
					}
				}
			}
		}
		return count;
	}

	/**
	 * Group A gets codes 18 and 19 from the palaces, daily auxiliary codes 14 to 21 and base-star
	 * partners other than 31; group B gets codes 24 to 27, daily auxiliary codes 22 to 27 and
	 * partner code 31. Each group is split into stars of the palace itself and stars of the other
	 * triad palaces, keyed by code.
	 */
	public final int computeChartScore(GongData data, int branch) {
		final int[] triad = triadBranches(branch);
		HashMap<Integer, Star> ownAuxMap = collectStars18And19(data);
		HashMap<Integer, Star> oppAuxMap = collectAuxStars18And19(triad);
		HashMap<Integer, Star> ownAuxMap24To27 = collectStars24To27(data);
		HashMap<Integer, Star> oppAuxMap24To27 = collectAuxStars24To27(triad);
		// 流日辅星按本宫或三方四正归入对应表
		for (int i = 0; i < triad.length; i++) {
			// Picks the daily auxiliary stars filed at each triad palace; the split below compares
			// each star's branch with the palace again.
			ArrayList<Star> temps = auxStarsByBranch.get(triad[i]);
			if (temps == null)
				continue;
			for (int k = 0; k < temps.size(); k++) {
				int starCode = temps.get(k).getCode();
				int branchCode = temps.get(k).getBrightness();
				if (starCode >= 14 && starCode <= 21) {
					if (branchCode == branch) {
						ownAuxMap.put(starCode, temps.get(k));
					} else {
						oppAuxMap.put(starCode, temps.get(k));
					}
				} else if (starCode >= 22 && starCode <= 27) {
					if (branchCode == branch) {
						ownAuxMap24To27.put(starCode, temps.get(k));
					} else {
						oppAuxMap24To27.put(starCode, temps.get(k));
					}
				}
			}
		}
		// Partners of the daily-layer stars are placed by their own branch; those outside the four
		// triad palaces are skipped.
		for (int k = 0; k < baseStars.length; k++) {
			Star s = baseStars[k].getPartner();
			if (s.getBrightness() == branch) {
				if (s.getCode() == 31) {
					ownAuxMap24To27.put(s.getCode(), s);
				} else {
					ownAuxMap.put(s.getCode(), s);
				}
			} else if (s.getBrightness() == triad[1]
					|| s.getBrightness() == triad[2]
					|| s.getBrightness() == triad[3]) {
				if (s.getCode() == 31) {
					oppAuxMap24To27.put(s.getCode(), s);
				} else {
					oppAuxMap.put(s.getCode(), s);
				}
			}
		}
		// Pairs are counted before the sizes are read, because counting removes the matched stars
		// from the maps.
		int countA = countMatchedPairsA(ownAuxMap, oppAuxMap);
		int countB = countMatchedPairsB(ownAuxMap24To27, oppAuxMap24To27);
		// A matched pair scores 3, an unmatched star of the palace 2, an unmatched triad star 1.
		// Example: one pair, two own stars and one triad star left give 3 + 4 + 1 = 8; with scoreB
		// 2 the result is 800 / 10 = 80.
		int scoreA = countA * 3 + ownAuxMap.size() * 2 + oppAuxMap.size();
		int scoreB = countB * 3 + ownAuxMap24To27.size() * 2
				+ oppAuxMap24To27.size();
		// If both groups are empty this is 0 / 0f, which is NaN, and the cast turns NaN into 0.
		float total = scoreA + scoreB;
		float ratio = scoreA * 100 / total;
		return (int) ratio;
	}

	/**
	 * Stars in the palace itself use primaryScores and stars in the opposite and trine palaces use
	 * secondaryScores, for both the layer sums and the star-14 bonus; the neighbor bonus is added
	 * once, for the palace itself.
	 */
	public final int computePalaceScore(int branch) {
		final int BASE_SCORE = 0;
		int[] triad = triadBranches(branch);
		int ownersScore = sumPalaceStars(branch, true);
		int oppose = sumPalaceStars(triad[1], false);
		int triad1 = sumPalaceStars(triad[2], false);
		int triad2 = sumPalaceStars(triad[3], false);
		int starBonus = getStarBonus(branch, true);
		int oppoBonus = getStarBonus(triad[1], false);
		int triad1Bonus = getStarBonus(triad[2], false);
		int triad2Bonus = getStarBonus(triad[3], false);
		int neighborBonus = getNeighborBonus(branch);
		return BASE_SCORE + ownersScore + oppose + triad1 + triad2 + starBonus
				+ oppoBonus + triad1Bonus + triad2Bonus + neighborBonus;
	}

	

	/**
	 * Returns a new list joining the four layer lists filed at branch, empty when no layer has
	 * stars there.
	 */
	public final List<Star> getStarsAt(int branch) {
		List<Star> stars = new ArrayList<Star>();
		ArrayList<Star> pStars = primaryStars.get(branch);
		ArrayList<Star> sStars = secondaryStars.get(branch);
		ArrayList<Star> tStars = tertiaryStars.get(branch);
		ArrayList<Star> qStars = quaternaryStars.get(branch);
		if (pStars != null) {
			stars.addAll(pStars);
		}
		if (sStars != null) {
			stars.addAll(sStars);
		}
		if (tStars != null) {
			stars.addAll(tStars);
		}
		if (qStars != null) {
			stars.addAll(qStars);
		}
		return stars;
	}

	/**
	 * Checks star 14 in the natal, year, month and daily layers in that order and scores only the
	 * first one found at branch, from column 0: row 0 for the first three layers, row 1 for the
	 * daily one. adjustScore picks primaryScores, otherwise secondaryScores; 0 when no layer
	 * places star 14 there.
	 */
	public final int getStarBonus(int branch, boolean adjustScore) {
		int PRIMARY = 0;
		int SECONDARY = 0;
		int TERTIARY = 1;
		Star star14 = dailyComponent.getStarByName(String.valueOf(14));
		Star star14_1 = dailyComponent.getLiuNianStarByName(String.valueOf(14));
		Star star14_2 = dailyComponent.getLiuYueStarByName(String.valueOf(14));
		
		Star star14_3= dailyComponent.getLiuRiStarByName(String.valueOf(14));
		
		if (star14.getBrightness() == branch) {
			if (adjustScore) {
				return primaryScores[PRIMARY][0];
			} else {
				return secondaryScores[SECONDARY][0];
			}			
		} else if (star14_1.getBrightness() == branch) {
			if (adjustScore) {
				return primaryScores[PRIMARY][0];
			} else {
				return secondaryScores[SECONDARY][0];
			}

		} else if (star14_2.getBrightness() == branch) {
			if (adjustScore) {
				return primaryScores[PRIMARY][0];
			} else {
				return secondaryScores[SECONDARY][0];
			}
		} else if (star14_3.getBrightness() == branch) {
			if (adjustScore) {
				return primaryScores[TERTIARY][0];
			} else {
				return secondaryScores[TERTIARY][0];
			}
		}
		return 0;
	}

	/**
	 * Branch 0 has neighbors 1 and 11. Gives 0 when either neighbor has no transformation stars.
	 * Code 28 is tested before 31 and the cases are exclusive, so at most one bonus is added: 28
	 * on both neighbors gives bonusScores[1] if the palace has 28 too, else [0]; 31 on both gives
	 * [2] or [3] the same way.
	 */
	public final int getNeighborBonus(int branch) {
		int total = 0;
		int next = (branch + 1) % 12;
		int previous = (branch - 1 + 12) % 12;
		List<Star> s1 = getStarsAt(next);
		List<Star> s2 = getStarsAt(previous);
		if (s1.size() == 0 || s2.size() == 0) {
			return total;
		}
		boolean cur28 = hasStar28(branch);
		boolean cur31 = hasStar31(branch);
		boolean next28 = hasStar28(next);
		boolean next31 = hasStar31(next);
		boolean pre28 = hasStar28(previous);
		boolean pre31 = hasStar31(previous);
		if (cur28 && next28 && pre28) {
			total += bonusScores[1];
		} else if (!cur28 && next28 && pre28) {
			total += bonusScores[0];
		} else if (cur31 && next31 && pre31) {
			total += bonusScores[2];
		} else if (!cur31 && next31 && pre31) {
			total += bonusScores[3];
		}
		return total;
	}

	/**
	 * 根据动态传入的主星列表综合计算宫位吉凶分数
	 * 
	 * @param branch
	 *            宫位索引（0-11）：地支
	 * @param updateScore
	 *            是否升级主副分数（true为主分数,false为副分数）：true则最终宫位吉凶分为主分数 否则为副分数
	 * @return 宫位评分结果
	 */
	public final int sumPalaceStars(int branch, boolean updateScore) {
		// Layers one to three score from row 0 and the daily layer from row 1; the local lists
		// hide the fields of the same names, which is why the fields are read through this.
		final int PRIMARY = 0;
		final int SECONDARY = 1;
		int score = 0;
		ArrayList<Star> primaryStars = this.primaryStars.get(branch);
		ArrayList<Star> secondaryStars = this.secondaryStars.get(branch);
		ArrayList<Star> tertiaryStars = this.tertiaryStars.get(branch);
		ArrayList<Star> quaterStars = this.quaternaryStars.get(branch);
		if (primaryStars != null) {
			score += sumStarScores(primaryStars, PRIMARY, updateScore);
		}
		if (secondaryStars != null) {
			score += sumStarScores(secondaryStars, PRIMARY, updateScore);
		}
		if (tertiaryStars != null) {
			score += sumStarScores(tertiaryStars, PRIMARY, updateScore);
		}
		if (quaterStars != null) {
			score += sumStarScores(quaterStars, SECONDARY, updateScore);
		}
		return score;
	}

	/**
	 * For each star, adds the entry of row mode for its code: column 1 for 30, 2 for 29, 3 for 28
	 * and 4 for 31, from primaryScores when increase is true, else from secondaryScores. Any other
	 * code adds nothing.
	 */
	public final int sumStarScores(List<Star> stars, int mode, boolean increase) {
		int score = 0;
		for (int k = 0; k < stars.size(); k++) {
			Star s = stars.get(k);
			switch (s.getCode()) {
			case 28:
				score += increase ? primaryScores[mode][3]
						: secondaryScores[mode][3];
				break;
			case 29:
				score += increase ? primaryScores[mode][2]
						: secondaryScores[mode][2];
				break;
			case 30:
				score += increase ? primaryScores[mode][1]
						: secondaryScores[mode][1];
				break;
			case 31:
				score += increase ? primaryScores[mode][4]
						: secondaryScores[mode][4];
				break;
			default:
				break;
			}
		}
		return score;
	}

	/**
	 * Each entry's content must split on '#' into at least seven fields. The description keeps
	 * field 1, then field 2 or 3 by isLuckyPalace(i), then field 4; luck is judged for the palace
	 * at list position i, while both texts are stored under the entry's index field.
	 */
	public final void loadPalaceTexts() {
		LuckyLoader lloader = new LuckyLoader(context);
		List<MessageDialog> ls = lloader.loadLuckyList();
		for (int i = 0; i < ls.size(); i++) {
			MessageDialog md = ls.get(i);
			int gongWei = Integer.parseInt(md.getIndex());
			String[] ds = md.getContent().split("#");
			StringBuilder sb = new StringBuilder();
			sb.append(ds[1]).append("#");
			if (isLuckyPalace(i)) {
				sb.append(ds[2]).append("#");
			} else {
				sb.append(ds[3]).append("#");
			}
			sb.append(ds[4]);
			palaceDescriptions[gongWei] = sb.toString();
			String s = ds[1];
			String a4 = ds[6];
			palaceSummaries[gongWei] = gongWei + "#" + s + "#" + a4;
		}
	}

	/**
	 * Recomputes all scores through findExtremeBranches, then appends the description of each top
	 * branch followed by '~'.
	 */
	public String describeTopPalaces() {
		findExtremeBranches();
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < topBranches.size(); k++) {
			int branch = topBranches.get(k);
			String gongWei = palaceDescriptions[branch];
			sb.append(gongWei).append("~");
		}
		return sb.toString();
	}

	 
	/**
	 * rotation[b][m] is (m - b + 12) % 12 and each column is a permutation of 0..11, so xmap
	 * inverts column lunarMonth. For lunarMonth 3, branch 3 maps back to 0 and is printed as
	 * branchNames.get(0). Names inside a group are separated by newlines and the two groups by one
	 * '~'.
	 */
	public String describeExtremes() {
		StringBuilder builder = new StringBuilder();
		findExtremeBranches();
		HashMap<Integer, Integer> xmap = new HashMap<Integer, Integer>();
		for(int branch = 0; branch < 12; branch++){
			xmap.put(rotation[branch][lunarMonth], branch);
		}
		for (int k = 0; k < topBranches.size(); k++) {
			int value = xmap.get(topBranches.get(k));
			String branchName = branchNames.get(value);
			if (k == topBranches.size() - 1) {
				builder.append(branchName);
			} else {
				builder.append(branchName).append("\n");
			}
		}
		builder.append("~");
		for (int k = 0; k < bottomBranches.size(); k++) {
			int value = xmap.get(bottomBranches.get(k));
			String branchName = branchNames.get(value);
			if (k == bottomBranches.size() - 1) {
				builder.append(branchName);
			} else {
				builder.append(branchName).append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * A repeated index keeps the last name read.
	 */
	public final void loadBranchNames() {
		GongweiLoader loader = new GongweiLoader(context);
		List<MessageDialog> lst = loader.loadGongweiList();
		for (int i = 0; i < lst.size(); i++) {
			MessageDialog mds = lst.get(i);
			int gongWei = Integer.parseInt(mds.getIndex());
			String chineseName = mds.getContent();
			branchNames.put(gongWei, chineseName);
		}
	}

	/**
	 * Keeps every branch equal to the highest or the lowest score, so ties give several branches
	 * and twelve equal scores put every branch in both lists. Both lists are cleared first so
	 * repeated calls don't pile up entries.
	 */
	public final void findExtremeBranches() {
		int[] scores = computeBranchScores();
		int highest = scores[0];
		int lowestScore = scores[0];
		for (int k = 1; k < scores.length; k++) {
			if (highest < scores[k]) {
				highest = scores[k];
			}
			if (lowestScore > scores[k]) {
				lowestScore = scores[k];
			}
		}
		topBranches.clear();
		bottomBranches.clear();
		for (int k = 0; k < scores.length; k++) {
			if (highest == scores[k]) {
				topBranches.add(k);
			}
			if (lowestScore == scores[k]) {
				bottomBranches.add(k);
			}
		}
	}

	/**
	 * rotation[0][lunarMonth] is lunarMonth itself; a score of 0, the empty case of
	 * computeChartScore included, is reported as 4.
	 */
	public int getScoreAt0() {
		int branch = rotation[0][lunarMonth];
		GongData data = dailyComponent.getGong(branch);
		int score = computeChartScore(data, branch);
		return score == 0 ? 4 : score ;
	}

	/**
	 * Row 2 gives branch (lunarMonth + 10) % 12, so lunarMonth 1 scores branch 11.
	 */
	public int getScoreAt2() {
		int branch = rotation[2][lunarMonth];
		GongData data = dailyComponent.getGong(branch);
		int score = computeChartScore(data, branch);
		return score == 0 ? 4 : score ;
	}

	/**
	 * Row 4 gives branch (lunarMonth + 8) % 12.
	 */
	public int getScoreAt4() {
		int branch = rotation[4][lunarMonth];
		GongData data = dailyComponent.getGong(branch);
		int score = computeChartScore(data, branch);
		return score == 0 ? 4 : score ;
	}

	/**
	 * Row 5 gives branch (lunarMonth + 7) % 12.
	 */
	public int getScoreAt5() {
		int branch = rotation[5][lunarMonth];
		GongData data = dailyComponent.getGong(branch);
		int score = computeChartScore(data, branch);
		return score == 0 ? 4 : score ;
	}

	/**
	 * Row 8 gives branch (lunarMonth + 4) % 12.
	 */
	public int getScoreAt8() {
		int branch = rotation[8][lunarMonth];
		GongData data = dailyComponent.getGong(branch);
		int score = computeChartScore(data, branch);
		return score == 0 ? 4 : score ;
	}
	
	/**
	 * Files the partners of the first four stars of the natal, year, month and daily layers, each
	 * under the branch of the star itself, not that of its partner; every layer array needs at
	 * least four entries. The layers feed primaryStars, secondaryStars, tertiaryStars and
	 * quaternaryStars in that order.
	 */
	public final void groupStarsByBranch() {
		Star[] ghosts = dailyComponent.getStars();
		Star[] innerStars = dailyComponent.getLiuNianStars();
		Star[] lunarStars = dailyComponent.getLiuYueStars();
		for (int i = 0; i < 4; i++) {
			Star ghost = ghosts[i];
			Star innerStar = innerStars[i];
			Star lunarStar = lunarStars[i];
			Star monthlyStar = baseStars[i];
			int br1 = ghost.getBrightness();
			int br2 = innerStar.getBrightness();
			int br3 = lunarStar.getBrightness();
			int br4 = monthlyStar.getBrightness();
			if (primaryStars.get(br1) != null) {
				primaryStars.get(br1).add(ghost.getPartner());
			} else {
				ArrayList<Star> values = new ArrayList<Star>();
				values.add(ghost.getPartner());
				primaryStars.put(br1, values);
			}
			if (secondaryStars.get(br2) != null) {
				secondaryStars.get(br2).add(innerStar.getPartner());
			} else {
				ArrayList<Star> values = new ArrayList<Star>();
				values.add(innerStar.getPartner());
				secondaryStars.put(br2, values);
			}
			if (tertiaryStars.get(br3) != null) {
				tertiaryStars.get(br3).add(lunarStar.getPartner());
			} else {
				ArrayList<Star> values = new ArrayList<Star>();
				values.add(lunarStar.getPartner());
				tertiaryStars.put(br3, values);
			}
			if(quaternaryStars.get(br4) != null){
				quaternaryStars.get(br4).add(monthlyStar.getPartner());
			}else{
				ArrayList<Star> values = new ArrayList<Star>();
				values.add(monthlyStar.getPartner());
				quaternaryStars.put(br4, values);
			}
		}
	}

	public MingPanLiuRiComponent getDailyComponent(){
		return this.dailyComponent;
	}

	/**
	 * Builds the natal chart from lunar and timeIndex, converts calendar to a lunar date, then
	 * derives the year, month and daily components in that order; returns null when the factory
	 * yields no year component.
	 */
	public static FortuneChart create(Context context, int timeIndex, Lunar lunar, Calendar calendar) {
		MingGongFactory factory = MingGongFactory.getInstance(context);
		MingPan mingPan = factory.createMingPan(context, lunar, timeIndex);
		Lunar liuDate = CalendarUtil.toLunar(calendar);
		MingPanLiuNianComponent liuNianComponent = factory.createLiuNianComponent(mingPan, liuDate.getLunarYear());
		if (liuNianComponent == null)
			return null;
		MingPanLiuRiComponent liuRiComponent = factory.createLiuRiComponent(factory.createLiuYueComponent(liuNianComponent, liuDate), liuDate);
		return new FortuneChart(context, liuRiComponent);
	}
}
