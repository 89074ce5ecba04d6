/*
 * Exercises two local stores on Robolectric's application. AddressDBHandle saves cities and reads
 * them back by parent id, by name, by short name and as a whole, then deletes them. OfflineDao
 * adds up study seconds per item and course and subtracts what has been reported.
 */
package com.zaldevo.imooc.logic.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCAddressModel;
import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressDBHandleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a city whose other fields follow its id: id 101 gives pinyin py101, area number 1010
     * and order 101.
     */
    private static MCAddressModel city(int id, String name, String subname, int pid) {
        MCAddressModel model = new MCAddressModel();
        model.setId(id);
        model.setName(name);
        model.setSubname(subname);
        model.setPid(pid);
        model.setPinyin("py" + id);
        model.setAreano(id * 10);
        model.setOd(id);
        return model;
    }

    @Test
    public void addressesRoundTripThroughTheProvider() {
        AddressDBHandle handle = new AddressDBHandle(context);
        handle.saveCity(city(101, "北京市", "北京", 11));
        handle.saveCity(city(102, "天津市", "天津", 12));
        // Two of the three cities share parent 11, which the query below selects; the third has
        // parent 12.
        handle.saveCity(city(103, "石家庄市", "石家庄", 11));

        List<MCAddressModel> cities = handle.getAddress("city", 11);
        assertEquals(2, cities.size());
        MCAddressModel first = cities.get(0);
        assertEquals(101, first.getId());
        assertEquals("北京市", first.getName());
        // city() never sets a type, so the city value comes from the handle.
        assertEquals("city", first.getType());
        assertEquals("py101", first.getPinyin());
        assertEquals(1010, first.getAreano());
        assertEquals(102, handle.getAddressName("city", "天津市").getId());
        assertEquals(103, handle.getAddressSubName("city", "石家庄").getId());
        assertEquals(3, handle.getMsgAddress().size());

        handle.deleteAddress(context);
        assertEquals(0, handle.getMsgAddress().size());
    }

    @Test
    public void offlineStudyTimeAddsUpAndLosesOnlyWhatWasReported() {
        OfflineDao dao = new OfflineDao();
        dao.addStudyTime("item1", "c1", 120, "600", 0);
        // A second add for the same item and course goes into the one record: 120 + 30 = 150,
        // stored as text.
        dao.addStudyTime("item1", "c1", 30, "600", 0);
        List<MCLearnOfflineRecord> records = dao.queryAll();
        assertEquals(1, records.size());
        assertEquals("150", records.get(0).getStudyTime());

        // Subtracting the 120 s already reported leaves 30; reading through a new dao shows the
        // value was written back.
        dao.updateStudyTime("120", "item1");
        assertEquals("30", new OfflineDao().queryAll().get(0).getStudyTime());
    }
}
