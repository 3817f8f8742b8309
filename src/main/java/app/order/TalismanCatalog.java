/*
 * Builds the catalog of LingFu entries from nine string-array resources, one list per type 1 to 9,
 * and shapes it for display. loadGroups creates the entries, fills their labels and moves entries
 * between lists. loadAvailable and loadWrappedGroups then merge stored orders from OrderStore into
 * each entry, and loadWrappedGroups also drops type-7 entries from list 8 by their status and
 * packs each list into rows of three. findTalisman and findInGroup search those rows, while
 * createTalisman, toDisplayId and rarityOf translate between (type, id) pairs and numbers. Before
 * reordering, list index i holds the entries of type i plus one.
 */
package app.order;

import android.content.Context;
import android.text.TextUtils;

import fu.LingFu;
import fu.LingFuWrapper;
import fu.UserLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;

public class TalismanCatalog {
    /**
     * Fixed index permutations of lengths two to twelve: orderTen exchanges the block 3–5 with
     * 6–8, orderEightAlt exchanges positions 2 and 7, and the rest are identity orders.
     */
    public static final int[] orderTen = {0, 1, 2, 6, 7, 8, 3, 4, 5, 9};
    public static final int[] orderEight = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[] orderFour = {0, 1, 2, 3};
    public static final int[] orderSeven = {0, 1, 2, 3, 4, 5, 6};
    public static final int[] orderEightAlt = {0, 1, 7, 3, 4, 5, 6, 2};
    public static final int[] orderTwo = {0, 1};
    public static final int[] orderTenAlt = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    public static final int[] orderTwoAlt = {0, 1};
    public static final int[] orderTwelve = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * One resource per type: the entry at position p becomes type p plus one in loadGroups, so
     * reordering this array changes every type number.
     */
    public static final int[] groupNameIds = {R.array.fy_dade_lingfu_jinqiancaiyun_names, R.array.fy_dade_lingfu_pinganhushen_names, R.array.fy_dade_lingfu_wenchangguanyun_names, R.array.fy_dade_lingfu_taohuayinyuan_names, R.array.fy_dade_lingfu_bihuozhensha_names, R.array.fy_dade_lingfu_songzitianding_names, R.array.fy_dade_lingfu_taisui_names, R.array.fy_dade_lingfu_anjiazhenzhai_names, R.array.fy_dade_lingfu_hushen_names};

    // Maps a display number back to its (type, id) pair; inverse of toDisplayId's first step
    public static LingFu createTalisman(int displayId) {
        // Valid numbers are 1 to 53 and 61 to 70; anything else yields null, and every valid
        // number falls into exactly one branch below.
        if (displayId < 1 || displayId > 70 || (displayId > 53 && displayId < 61)) {
            return null;
        }

        LingFu dto = new LingFu();
        if (displayId >= 1 && displayId <= 10) {
            dto.setType(1);
            dto.setId(displayId - 1);
        } else if ((displayId >= 11 && displayId <= 17) || displayId == 70) {
            dto.setType(2);
            if (displayId == 70) {
                dto.setId(7);
            } else {
                dto.setId(displayId - 11);
            }
        } else if ((displayId >= 18 && displayId <= 20) || displayId == 69) {
            dto.setType(3);
            if (displayId == 69) {
                dto.setId(3);
            } else {
                dto.setId(displayId - 18);
            }
        } else if ((displayId >= 21 && displayId <= 26) || displayId == 68) {
            dto.setType(4);
            if (displayId == 68) {
                dto.setId(6);
            } else {
                dto.setId(displayId - 21);
            }
        } else if (displayId >= 27 && displayId <= 34) {
            dto.setType(5);
            dto.setId(displayId - 27);
        } else if (displayId >= 35 && displayId <= 36) {
            dto.setType(6);
            dto.setId(displayId - 35);
        } else if (displayId == 37 || (displayId >= 52 && displayId <= 53) || (displayId >= 61 && displayId <= 67)) {
            dto.setType(7);
            if (displayId == 37) {
                dto.setId(displayId - 37);
            } else if (displayId >= 52 && displayId <= 53) {
                dto.setId(displayId - 51);
            } else {
                dto.setId(displayId - 58);
            }
        } else if (displayId >= 38 && displayId <= 39) {
            dto.setType(8);
            dto.setId(displayId - 38);
        } else if (displayId >= 40 && displayId <= 51) {
            dto.setType(9);
            dto.setId(displayId - 40);
        }
        return dto;
    }

    public static List<List<LingFu>> loadGroups(Context context) {
        List<List<LingFu>> groups = new ArrayList<>();
        int displayGroup = 1;
        int[] nameIds = groupNameIds;

        for (int i : nameIds) {
            groups.add(buildGroup(context, context.getResources().getStringArray(i), displayGroup++));
        }

        // reorderGroups mutates the lists in place, so callers get the moved layout, never the raw
        // resource order.
        reorderGroups(groups);
        return groups;
    }

    public static List<LingFu> loadAvailable(Context context) {
        List<LingFu> available = new ArrayList<>();
        // Orders are loaded once and shared by every mergeOrders call; only entries whose merge
        // returns a non-empty list contribute, in list order and then entry order.
        List<OrderMap> orders = OrderStore.loadOrders(context);
        List<List<LingFu>> groups = loadGroups(context);
        Iterator<List<LingFu>> groupIterator = groups.iterator();

        while (groupIterator.hasNext()) {
            for (LingFu dto : groupIterator.next()) {
                List<LingFu> next = OrderStore.mergeOrders(context, dto, orders);
                if (next.size() != 0) {
                    available.addAll(next);
                }
            }
        }

        return available;
    }

    public static List<List<LingFuWrapper>> loadWrappedGroups(Context context) {
        List<List<LingFuWrapper>> result = new ArrayList<>();
        List<OrderMap> orders = OrderStore.loadOrders(context);
        boolean[] folkFlags = new boolean[3];
        List<List<LingFu>> raw = loadGroups(context);

        for (List<LingFu> group : raw) {
            for (int i = 1; i <= group.size(); ++i) {
                LingFu dto = group.get(i - 1);
                List<LingFu> merged = OrderStore.mergeOrders(context, dto, orders);
                // A null merge result becomes an empty list, so dto.list is never null afterwards.
                if (merged == null) {
                    merged = new ArrayList<>();
                }

                dto.list = merged;
                if (merged.size() != 0) {
                    Iterator<LingFu> entryIterator = dto.list.iterator();

                    // Status flags only grow. Once dto is jiachi, nothing changes; once it is
                    // kaiguang, only jiachi can still be added; otherwise qingfu and kaiguang are
                    // copied from any entry carrying them.
                    while (entryIterator.hasNext()) {
                        LingFu entry = entryIterator.next();
                        if (!dto.isJiachi()) {
                            if (!dto.isKaiguang()) {
                                if (!dto.isQingfu() && entry.isQingfu()) {
                                    dto.setQingfu();
                                }

                                if (entry.isKaiguang()) {
                                    dto.setKaiguang();
                                }
                            }

                            if (entry.isJiachi()) {
                                dto.setJiachi();
                            }
                        }
                    }
                }

                // folkFlags[k] is set when the type-7 entry with id k (k in 0–2) ended up without
                // qingfu; reorderByFlags then removes those entries from list 8.
                if (dto.getType() == 7 && (dto.getId() == 0 || dto.getId() == 1 || dto.getId() == 2) && !dto.isQingfu()) {
                    folkFlags[dto.getId()] = true;
                }
            }
        }

        // reorder based on folk flags
        reorderByFlags(raw, folkFlags);

        for (List<LingFu> group : raw) {
            List<LingFuWrapper> wrappers = new ArrayList<>();
            LingFuWrapper wrapper = null;

            for (int i = 1; i <= group.size(); ++i) {
                if (wrapper == null) {
                    wrapper = new LingFuWrapper();
                }

                LingFu entry = group.get(i - 1);
                // Entries fill rows left, centre, right by position modulo 3; e.g. five entries
                // give rows (1,2,3) and (4,5, empty right).
                int mod = i % 3;
                if (mod == 0) {
                    wrapper.right = entry;
                    wrappers.add(wrapper);
                    wrapper = null;
                } else if (mod == 1) {
                    wrapper.left = entry;
                } else if (mod == 2) {
                    wrapper.centre = entry;
                }
            }

            // A final partial row is still emitted; an empty group yields an empty row list.
            if (wrapper != null) {
                wrappers.add(wrapper);
            }

            result.add(wrappers);
        }

        return result;
    }

    public static LingFu findTalisman(List<List<LingFuWrapper>> groups, int moduleId, int talismanId) {
        // The list index is type minus one, so the type searched for is moduleId plus one.
        int translatedGroup = moduleId + 1;
        List<LingFuWrapper> target = groups.get(moduleId);
        // Type-7 ids 0, 1, 2, 5 and 8 were moved into list 8 by reorderGroups, so they are looked
        // up there while still matched as type 7.
        if (moduleId == 6 && (talismanId <= 2 || talismanId == 5 || talismanId == 8)) {
            target = groups.get(8);
        }

        return findInGroup(translatedGroup, target, talismanId);
    }

    public static LingFu findInGroup(int type, List<LingFuWrapper> wrappers, int id) {
        LingFu result = null;

        // Scans rows in order and checks left, centre, right within each; the first entry matching
        // both id and type wins, and null means no match.
        for (LingFuWrapper wrapper : wrappers) {
            if (wrapper.left != null && wrapper.left.getId() == id && wrapper.left.getType() == type) {
                result = wrapper.left;
                break;
            }

            if (wrapper.centre != null && wrapper.centre.getId() == id && wrapper.centre.getType() == type) {
                result = wrapper.centre;
                break;
            }

            if (wrapper.right != null && wrapper.right.getId() == id && wrapper.right.getType() == type) {
                result = wrapper.right;
                break;
            }
        }

        return result;
    }

    public static List<LingFu> buildGroup(Context context, String[] names, int type) {
        List<LingFu> result = new ArrayList<>();
        int i = 0;

        for (String name : names) {
            LingFu dto = new LingFu();
            dto.fuName = name;
            dto.setType(type);
            // Ids are positions in the name array, starting at 0, and fillLabels receives the same
            // index.
            dto.setId(i);
            fillLabels(context, dto, type, i++);
            result.add(dto);
        }
        return result;
    }

    public static boolean hasTalismans(Context context) {
        // Builds and merges the whole catalog just to test for at least one ordered entry.
        List<LingFu> all = loadAvailable(context);
        return all.size() != 0;
    }

    public static void fillLabels(Context context, LingFu dto, int group, int index) {
        // Every entry gets a base label from the four shared strings; some (group, index) pairs
        // also get a second label chained through userLabel.next.
        dto.userLabel = new UserLabel();
        dto.userLabel.labelName = context.getString(R.string.fy_dade_lingfu_label_name);
        dto.userLabel.labelTime = context.getString(R.string.fy_dade_lingfu_label_time);
        dto.userLabel.labelAddr = context.getString(R.string.fy_dade_lingfu_label_addr);
        dto.userLabel.labelWish = context.getString(R.string.fy_dade_lingfu_label_wish);
        String split;
        String addr;
        String time;
        // split, time, addr and wish feed the second label; hot and markNew become entry flags
        // after the switch.
        boolean hot = false;
        String wish = null;
        boolean markNew = false;
        switch (group) {
            case 1:
                markNew = index >= 6;
                // Group 1 index 2 also replaces the base labelName and copies base time, address
                // and wish into the second label.
                if (index == 2) {
                    dto.userLabel.labelName = context.getString(R.string.fy_dade_lingfu_jinqiancaiyun_label_zhai);
                    split = context.getString(R.string.fy_dade_lingfu_jinqiancaiyun_label_qian);
                    time = dto.userLabel.labelTime;
                    addr = dto.userLabel.labelAddr;
                    wish = dto.userLabel.labelWish;
                    break;
                } else {
                    split = null;
                    addr = null;
                    time = null;
                    break;
                }
            case 2:
                hot = index == 5;
                if (index == 7) {
                    markNew = true;
                    split = null;
                    addr = null;
                    time = null;
                } else {
                    split = null;
                    addr = null;
                    time = null;
                }
                break;
            case 3:
                if (index == 3) {
                    markNew = true;
                    split = null;
                    addr = null;
                    time = null;
                } else {
                    split = null;
                    addr = null;
                    time = null;
                }
                break;
            case 4:
                hot = index == 1;
                markNew = index == 6;
                // Group 4 chooses the second label's name by index: 0 and 2 use one string, 3
                // another, and 4 and 5 a third; index 1 and indices 6 and up get none.
                if (index != 0 && index != 2) {
                    if (index != 3) {
                        if (index != 4 && index != 5) {
                            split = null;
                            addr = null;
                            time = null;
                        } else {
                            split = context.getString(R.string.fy_dade_lingfu_taohuayinyuan_label_xiang);
                            time = dto.userLabel.labelTime;
                            addr = dto.userLabel.labelAddr;
                            wish = dto.userLabel.labelWish;
                        }
                    } else {
                        split = context.getString(R.string.fy_dade_lingfu_taohuayinyuan_label_parter);
                        time = dto.userLabel.labelTime;
                        addr = dto.userLabel.labelAddr;
                        wish = dto.userLabel.labelWish;
                    }
                } else {
                    split = context.getString(R.string.fy_dade_lingfu_taohuayinyuan_label_lian);
                    time = dto.userLabel.labelTime;
                    addr = dto.userLabel.labelAddr;
                    wish = dto.userLabel.labelWish;
                }
                break;
            case 5:
                hot = index == 5;
                // Group 5 index 7 is the only case with its own time and address strings instead
                // of the base ones.
                if (index == 7) {
                    markNew = true;
                    split = null;
                    time = context.getString(R.string.fy_dade_lingfu_bihuozhensha_label_time);
                    addr = context.getString(R.string.fy_dade_lingfu_bihuozhensha_label_addr);
                    wish = dto.userLabel.labelWish;
                } else {
                    split = null;
                    addr = null;
                    time = null;
                }
                break;
            case 6:
                if (index == 1) {
                    markNew = true;
                    split = null;
                    addr = null;
                    time = null;
                } else {
                    split = null;
                    addr = null;
                    time = null;
                }
                break;
            case 7:
                // Group 7 marks indices 3–5 hot and 6–9 new, but never gets a second label.
                hot = index == 5 || index == 4 || index == 3;
                markNew = index == 6 || index == 7 || index == 8 || index == 9;
                split = null;
                addr = null;
                time = null;
                break;
            case 8:
                markNew = index == 1 || index == 2;
                if (index == 1) {
                    split = context.getString(R.string.fy_dade_lingfu_taohuayinyuan_label_xiang);
                    time = dto.userLabel.labelTime;
                    addr = dto.userLabel.labelAddr;
                    wish = dto.userLabel.labelWish;
                } else {
                    split = null;
                    addr = null;
                    time = null;
                }
                break;
            default:
                split = null;
                addr = null;
                time = null;
        }
        if (markNew) {
            dto.setNew();
        }
        if (hot) {
            dto.setMaskHot(hot);
        }
        // wish alone never triggers the chain: the second label exists only when split, time or
        // addr is non-empty, e.g. group 4 index 3 has a name string plus base time.
        if (!TextUtils.isEmpty(split) || !TextUtils.isEmpty(time) || !TextUtils.isEmpty(addr)) {
            UserLabel l = new UserLabel();
            l.labelAddr = addr;
            l.labelName = split;
            l.labelTime = time;
            l.labelWish = wish;
            dto.userLabel.next = l;
        }
    }

    public static List<List<LingFu>> reorderGroups(List<List<LingFu>> source) {
        // moves five entries of group 6 to the front of group 8
        List<LingFu> fiveGroup = source.get(6);
        List<LingFu> evilGroup = source.get(8);
        // Tracing a ten-entry list a0..a9, the four swaps give a6,a7,a3,a4,a2,a5,a0,a1,a8,a9, so
        // positions 8,5,4,7,6 hold ids 8,5,2,1,0.
        Collections.swap(fiveGroup, 0, 6);
        Collections.swap(fiveGroup, 1, 7);
        Collections.swap(fiveGroup, 2, 3);
        Collections.swap(fiveGroup, 3, 4);
        // Clones, not the originals, are inserted at the front of list 8 in the order ids
        // 8,5,2,1,0; reorderByFlags depends on ids 2,1,0 sitting at positions 2,3,4.
        evilGroup.add(0, fiveGroup.get(8).clone());
        evilGroup.add(1, fiveGroup.get(5).clone());
        evilGroup.add(2, fiveGroup.get(4).clone());
        evilGroup.add(3, fiveGroup.get(7).clone());
        evilGroup.add(4, fiveGroup.get(6).clone());
        // Removing index 4 five times deletes positions 4–8, leaving a6,a7,a3,a4,a9; the list
        // needs at least nine entries or this throws.
        fiveGroup.remove(4);
        fiveGroup.remove(4);
        fiveGroup.remove(4);
        fiveGroup.remove(4);
        fiveGroup.remove(4);

        // moves the last entry of group 1 to the front
        List<LingFu> headacheGroup = source.get(1);
        // Each swap with index 7 pushes the held element one step right, so b0..b7 becomes
        // b7,b0,b1,...,b6; the list needs at least eight entries.
        Collections.swap(headacheGroup, 0, 7);
        Collections.swap(headacheGroup, 1, 7);
        Collections.swap(headacheGroup, 2, 7);
        Collections.swap(headacheGroup, 3, 7);
        Collections.swap(headacheGroup, 4, 7);
        Collections.swap(headacheGroup, 5, 7);
        Collections.swap(headacheGroup, 6, 7);
        return source;
    }

    // Drops entries from group 8 depending on which of the first three type-7 talismans are flagged
    public static List<List<LingFu>> reorderByFlags(List<List<LingFu>> source, boolean[] folkFlags) {
        // Each flagged entry among type-7 ids 2, 1, 0 at positions 2–4 is bubbled to the end of
        // the fixed swap chain and removed, and the others keep their order; with no flag set, the
        // list is unchanged. The list needs at least 17 entries.
        List<LingFu> evilGroup = source.get(8);
        // Exactly two flags: the first swap puts the unflagged id at position 2, the chain moves
        // positions 3 and 4 to 15 and 16, and both are removed there. E.g. flags 0 and 2 swap ids
        // 2 and 1, so ids 2 and 0 are dropped.
        if ((folkFlags[0] && folkFlags[1] && !folkFlags[2]) || (folkFlags[0] && !folkFlags[1] && folkFlags[2]) || (!folkFlags[0] && folkFlags[1] && folkFlags[2])) {
            if (!folkFlags[1]) {
                Collections.swap(evilGroup, 2, 3);
            } else if (!folkFlags[0]) {
                Collections.swap(evilGroup, 2, 4);
            }
            Collections.swap(evilGroup, 3, 5);
            Collections.swap(evilGroup, 4, 6);
            Collections.swap(evilGroup, 5, 7);
            Collections.swap(evilGroup, 6, 8);
            Collections.swap(evilGroup, 7, 9);
            Collections.swap(evilGroup, 8, 10);
            Collections.swap(evilGroup, 9, 11);
            Collections.swap(evilGroup, 10, 12);
            Collections.swap(evilGroup, 11, 13);
            Collections.swap(evilGroup, 12, 14);
            Collections.swap(evilGroup, 13, 15);
            Collections.swap(evilGroup, 14, 16);
            evilGroup.remove(15);
            evilGroup.remove(15);
        } else if ((folkFlags[0] && !folkFlags[1] && !folkFlags[2]) || (!folkFlags[0] && folkFlags[1] && !folkFlags[2]) || (!folkFlags[0] && !folkFlags[1] && folkFlags[2])) {
            if (folkFlags[2]) {
                Collections.swap(evilGroup, 2, 3);
                Collections.swap(evilGroup, 3, 4);
            } else if (folkFlags[1]) {
                Collections.swap(evilGroup, 3, 4);
            }

            Collections.swap(evilGroup, 4, 5);
            Collections.swap(evilGroup, 5, 6);
            Collections.swap(evilGroup, 6, 7);
            Collections.swap(evilGroup, 7, 8);
            Collections.swap(evilGroup, 8, 9);
            Collections.swap(evilGroup, 9, 10);
            Collections.swap(evilGroup, 10, 11);
            Collections.swap(evilGroup, 11, 12);
            Collections.swap(evilGroup, 12, 13);
            Collections.swap(evilGroup, 13, 14);
            Collections.swap(evilGroup, 14, 15);
            Collections.swap(evilGroup, 15, 16);
            evilGroup.remove(16);
        } else if (folkFlags[0] && folkFlags[1] && folkFlags[2]) {
            // All three flags: each swap moves an element three places, carrying positions 2–4 to
            // 14–16, where the three removals at index 14 take them out.
            Collections.swap(evilGroup, 2, 5);
            Collections.swap(evilGroup, 3, 6);
            Collections.swap(evilGroup, 4, 7);
            Collections.swap(evilGroup, 5, 8);
            Collections.swap(evilGroup, 6, 9);
            Collections.swap(evilGroup, 7, 10);
            Collections.swap(evilGroup, 8, 11);
            Collections.swap(evilGroup, 9, 12);
            Collections.swap(evilGroup, 10, 13);
            Collections.swap(evilGroup, 11, 14);
            Collections.swap(evilGroup, 12, 15);
            Collections.swap(evilGroup, 13, 16);
            evilGroup.remove(14);
            evilGroup.remove(14);
            evilGroup.remove(14);
        }

        return source;
    }

    /**
     * Maps (group, index) to the numbers createTalisman accepts, e.g. group 7 index 3 gives 61 and
     * group 2 index 7 gives 70; an unknown group leaves index as is.
     */
    public static int toDisplayId(int group, int index) {
        if (group == 1) {
            ++index;
        } else if (group == 2) {
            if (index == 7) {
                index = 70;
            } else {
                index += 11;
            }
        } else if (group == 3) {
            if (index == 3) {
                index = 69;
            } else {
                index += 18;
            }
        } else if (group == 4) {
            if (index == 6) {
                index = 68;
            } else {
                index += 21;
            }
        } else if (group == 5) {
            index += 27;
        } else if (group == 6) {
            index += 35;
        } else if (group == 7) {
            if (index == 0) {
                index = 37;
            } else if (index == 1) {
                index = 52;
            } else if (index == 2) {
                index = 53;
            } else if (index > 2) {
                index += 58;
            }
        } else if (group == 8) {
            index += 38;
        } else if (group == 9) {
            index += 40;
        }
        // The mapped number is then exchanged 4↔7, 5↔8, 6↔9 and 29↔34, so group 1 index 3 returns
        // 7 and group 5 index 2 returns 34.
        switch (index) {
            case 4:
                return 7;
            case 5:
                return 8;
            case 6:
                return 9;
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
                return 6;
            case 29:
                return 34;
            case 34:
                return 29;
        }
        return index;
    }

    public static int rarityOf(int group, int index) {
        // Returns 3 only for group 7 index 4. It returns 2 for group 1 index 2, group 4 any index
        // but 1, group 5 index 2 and group 8 index 1, and 1 otherwise. && binds tighter than ||,
        // and the ternary applies to the whole disjunction.
        if (group == 7 && index == 4) {
            return 3;
        }
        return group == 1 && index == 2 || group == 4 && index != 1 || group == 5 && index == 2 || group == 8 && index == 1 ? 2 : 1;
    }
}
