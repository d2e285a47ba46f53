/*
 * Upcoming vaccines: a day count plus a list of SimpleVaccin entries, matching the JSON shape in
 * the comment below.
 */
package com.alroren.milking.model;

import java.util.List;

/**
 * 近期要接种的疫苗列表
 */
public class NearVaccin {
    //{"nearDay":3,"vaccineList":[{"id":2,"vaccineName":"口服脊灰灭活疫苗","vaccineId":"2"},{"id":3,"vaccineName":"百白破疫苗","vaccineId":"3"}]}
    public Integer nearDay;
    public List<SimpleVaccin> vaccineList;

    /**
     * A non-static inner class, so each SimpleVaccin instance is tied to an enclosing NearVaccin
     * instance.
     */
    public class SimpleVaccin {
        public Integer id;
        public String vaccineName;
        public Integer vaccineId;
    }

}
