package com.autonavi.indoor2d.sdk;

import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Indoor data manager. Used for managing non-reboot related data
 * 
 * 
 */
public class IndoorDataManager {
    private IndoorBuilding mCurrentBuilding;
    private IndoorFloor mCurrentFloor;
    private String mPoiId = null;
    private int mFloorId = 1;
    private String mVersion = "0";

    private ArrayList<IndoorFloor> mFloorList;

    private static IndoorDataManager dataManagerInstance;

    /**
     * get Data Manager instance.
     * 
     * @return instance. Will create new instance if not exists.
     */
    public static IndoorDataManager getInstance() {
        // Lazily creates one shared instance; the check and assignment are not synchronized, so
        // concurrent first calls could each construct a manager.
        if (dataManagerInstance == null) {
            dataManagerInstance = new IndoorDataManager();
        }
        return dataManagerInstance;
    }

    /**
     * Drops the shared instance so the next getInstance() starts from defaults: floor id 1,
     * version "0", no POI id.
     */
    public static void setNullDataManager() {
        dataManagerInstance = null;
    }

    /**
     * set current building version string.
     * 
     * @param version building version string
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * get current building version string.
     * 
     * @return building version string
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * get current building.
     * 
     * @return current building
     */
    public IndoorBuilding getCurrentBuilding() {
        return mCurrentBuilding;
    }

    /**
     * set current building.
     * 
     * @param mCurrentBuilding current building
     */
    public void setCurrentBuilding(IndoorBuilding mCurrentBuilding) {
        this.mCurrentBuilding = mCurrentBuilding;
    }

    /**
     * get current floor.
     * 
     * @return current floor
     */
    public IndoorFloor getCurrentFloor() {
        return mCurrentFloor;
    }

    /**
     * set current floor.
     * 
     * @param mCurrentFloor current floor
     */
    public void setCurrentFloor(IndoorFloor mCurrentFloor) {
        this.mCurrentFloor = mCurrentFloor;
    }

    /**
     * get current building POI ID.
     * 
     * @return current building POI ID
     */
    public String getBuildingPoiId() {
        return mPoiId;
    }

    /**
     * set current building POI ID.
     * 
     * @param mPoiId current building POI ID
     */
    public void setBuildingPoiId(String mPoiId) {
        this.mPoiId = mPoiId;
    }

    /**
     * get current floor id.
     * 
     * @return current floor id
     */
    public int getFloorId() {
        return mFloorId;
    }

    /**
     * set current floor id.
     * 
     * @param mFloorId current floor id
     */
    public void setFloorId(int mFloorId) {
        this.mFloorId = mFloorId;
    }

    /**
     * set floor list.
     * 
     * @param indoordata floor list
     */
    public void setFloorList(ArrayList<IndoorFloor> indoordata) {
        this.mFloorList = indoordata;
    }

    /**
     * get floor list.
     * 
     * @return floor list
     */
    public ArrayList<IndoorFloor> getFloorList() {
        return mFloorList;
    }

    /**
     * get all floor index id list of current building.
     * 
     * @return floor index list of all floors. Ex: {1, 2, -1} stands for
     *         F1/F2/B1 floors.
     */
    public List<Integer> getAllFloorIds() {
        if (mCurrentBuilding != null && mCurrentBuilding.mFloorIndexList != null) {
            // Returns the building's own list, not a copy, so callers that modify it change the
            // building's data.
            return mCurrentBuilding.mFloorIndexList;
        }
        return null;
    }

    /**
     * get all floor nona list of current building.
     * 
     * @return all floor nona list
     */
    public List<String> getAllFloorNonas() {
        if (mCurrentBuilding != null && mCurrentBuilding.mFloorNonaList != null) {
            return mCurrentBuilding.mFloorNonaList;
        }
        return null;
    }

    /**
     * get all floor name list of current building.
     * 
     * @return all floor name list
     */
    public List<String> getAllFloorNames() {
        if (mCurrentBuilding != null && mCurrentBuilding.mFloorNameList != null) {
            return mCurrentBuilding.mFloorNameList;
        }
        return null;
    }

    /**
     * get all floor name list of current building. Ex: F1,F2,F3,B1,B2
     * 
     * @return all floor name list. floor names format: F1/F2/B1
     */
    public List<String> getFloorNames() {
        List<Integer> floorIds = getAllFloorIds();
        if (floorIds == null) {
            return null;
        }
        List<String> floorNames = new ArrayList<String>();
        for (Integer id : floorIds) {
            String floorName = getFloorNameByFloorId(id);
            floorNames.add(floorName);
        }
        return floorNames;
    }

    /**
     * get floor name by floor id. Ex: F1/F2/B1
     * 
     * @param id floor id
     * @return floor name. floor names format: F1/F2/B1
     */
    public String getFloorNameByFloorId(int id) {
        // Zero is not positive, so id 0 yields "B0"; -2 yields "B2" and 3 yields "F3".
        if (id > 0) {
            return "F" + id;
        }
        return "B" + (-id);
    }

    /**
     * get floor nona string by floor id.
     * 
     * @param id floor id
     * @return floor nona string
     */
    public String getFloorNonaByFloorId(int id) {
        if (mCurrentBuilding == null) {
            return null;
        }
        List<Integer> floorIndexs = mCurrentBuilding.mFloorIndexList;
        List<String> floorNonas = mCurrentBuilding.mFloorNonaList;

        if (floorIndexs == null || floorNonas == null) {
            return null;
        }

        for (int i = 0; i < floorIndexs.size(); i++) {
            // Integer is unboxed for the comparison, so values compare by number; a null element
            // would throw here.
            if (floorIndexs.get(i) == id) {
                // Assumes the nona list is index-aligned with the floor index list; a shorter nona
                // list throws on a matching index.
                return floorNonas.get(i);
            }
        }
        return null;
    }

    /**
     * get floor alias string by floor id.
     * 
     * @param id floor id
     * @return floor alias string
     */
    public String getFloorAliasByFloorId(int id) {
        if (mCurrentBuilding == null) {
            return null;
        }
        List<Integer> floorIndexs = mCurrentBuilding.mFloorIndexList;
        List<String> floorAlias = mCurrentBuilding.mFloorNameList;

        if (floorIndexs == null || floorAlias == null) {
            return null;
        }

        for (int i = 0; i < floorIndexs.size(); i++) {
            if (floorIndexs.get(i) == id) {
                // The alias comes from the floor name list, matched by position against the floor
                // index list.
                return floorAlias.get(i);
            }
        }
        return null;
    }

    /**
     * get indoor data cache dir.
     * 
     */
    public String getIndoorCacheDir() {
        if (!TextUtils.isEmpty(mPoiId)) {
            return IndoorCache.getLatestCache(mPoiId);
        }
        return null;
    }

    /**
     * get indoor data building from cache.
     * 
     * @param delBinList indoor data building del bin list string
     * @return indoor data building
     */
    public IndoorBuilding getBuildingFromCache(String delBinList) {
        // Loads only when no building is held; once one is set, later calls return it and ignore
        // delBinList.
        if (mCurrentBuilding == null) {
            mCurrentBuilding = IndoorCache.loadBuilding(delBinList);
        }
        return mCurrentBuilding;
    }

    /**
     * get indoor data floor from cache.
     * 
     * @param floorId floor id
     * @return indoor data floor
     */
    public IndoorFloor getFloorFromCache(int floorId) {
        // Reloads whenever the requested floor differs from the one held, replacing the current
        // floor.
        if (mCurrentFloor == null || floorId != mCurrentFloor.mFloorNo) {
            mCurrentFloor = IndoorCache.loadFloor(mPoiId, floorId);
        }
        return mCurrentFloor;
    }

    /**
     * save building to cache.
     * 
     * @param building building to save
     */
    public void saveBuildingToCache(IndoorBuilding building) {
        if (!TextUtils.isEmpty(mPoiId)) {
            IndoorCache.saveBuilding(mPoiId, building);
        }
    }

    /**
     * save floor to cache.
     * 
     * @param floor floor to save
     */
    public void saveFloorToCache(IndoorFloor floor) {
        if (!TextUtils.isEmpty(mPoiId)) {
            IndoorCache.saveFloor(mPoiId, floor);
        }
    }

    /**
     * clear current building and floor cache of indoor data.
     * 
     */
    public void clearCurrentCache() {
        if (!TextUtils.isEmpty(mPoiId)) {
            IndoorCache.clearBuildingCache(mPoiId);
        }
    }

    /**
     * get the nearest floor id of search results for current floor.
     * 
     * @param list search results
     * @return the nearest floor id containing search results, or 0 if none
     *         is found.
     */
    public int getNearestFloorId(List<IndoorSearchResult> list) {
        // Zero is the "none found" result, so a real floor numbered 0 cannot be told apart from no
        // match.
        if (list == null || list.size() <= 0) {
            return 0;
        }

        List<Integer> floorIds = getAllFloorIds();
        if (floorIds == null) {
            return 0;
        }

        // If the current floor is not in the list, the search starts from index 0.
        int target = 0;
        int total = floorIds.size();
        // 找到当前楼层的游标
        for (int i = 0; i < total; i++) {
            // Throws if no current floor is set; callers must set one before searching.
            if (floorIds.get(i) == mCurrentFloor.mFloorNo) {
                target = i;
                break;
            }
        }

        int interval = 0;
        // half is the distance to the nearer end of the list. For total 5 and target 1, half is
        // min(3, 1) = 1.
        int half = (total - target - 1 < target) ? (total - target - 1) : target;

        // 元素位置0-half-total遍历（靠近smaller的）
        int flag = 0;
        int pos = target;

        // Visits floors in order of distance from the current one, alternating up then down while
        // both sides remain, then continuing on the longer side only. For total 5 and target 1 the
        // order of indices is 1, 2, 0, 3, 4.
        while (pos >= 0 && pos < total) {
            int value = floorIds.get(pos);

            for (IndoorSearchResult result : list) {
                // The first result on the visited floor wins, so ties at equal distance go to the
                // higher index.
                if (result.mFloor == value)
                    return value;
            }

            if (half == 0) {
                // current floor is at one end: walk in the only direction left
                interval++;
                // With half 0 and the current floor last, only lower indices remain, so the walk
                // goes downward.
                if (half == (total - target - 1)) {
                    pos = target - interval;
                } else {
                    pos = target + interval;
                }
            } else {
                if (interval > half && flag == 0) {
                    // Past the nearer end only the longer side is left; the walk moves toward it.
                    if (half == (total - target - 1)) {
                        pos = target - interval;
                    } else {
                        pos = target + interval;
                    }
                    interval++;
                } else {
                    if (flag == 0) {
                        interval++;
                        pos = target + interval;
                        flag = 1;
                    } else {
                        pos = target - interval;
                        // Distance grows only after both sides have been tried at that distance.
                        if (interval == half) {
                            interval++;
                        }
                        flag = 0;
                    }
                }
            }
        }

        // Reached when no result's floor appears in the building's floor list.
        return 0;
    }
}
