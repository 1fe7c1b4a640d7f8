package com.selmeno.dreamcamce.lorvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterModel;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The deprecated controller: still in the tree, so its filter slot rule is kept. */
@RunWith(RobolectricTestRunner.class)
public class TuControllerTest {

    @Test
    public void addFilterReplacesFilterSlotAndStrengthFollows() throws Exception {
        FilterPipe pipe = new FilterPipe();
        pipe.create();
        TuController tu = new TuController(new DispatchQueue(), pipe);
        List<FilterOption> options = FilterLocalPackage.shared().getFilterGroup(5).filters;

        tu.addFilter(options.get(0));
        Filter first = pipe.getFilter(FilterModel.Filter.getFlag());
        tu.addFilter(options.get(1));
        Filter second = pipe.getFilter(FilterModel.Filter.getFlag());
        assertNotSame(first, second);
        assertEquals(options.get(1).code, second.getConfig().getString("name"));
        assertEquals(Double.parseDouble(options.get(1).args.get("mixied")), mixied(second), 1e-6);

        tu.changeProperty(FilterModel.Filter, 0.3f);
        assertEquals(0.3, mixied(second), 1e-6);

        FilterOption plain = new FilterOption();
        plain.code = "plain";
        tu.addFilter(plain);
        assertEquals(1.0, mixied(pipe.getFilter(FilterModel.Filter.getFlag())), 1e-6);
    }

    private static double mixied(Filter filter) throws Exception {
        return new JSONObject(filter.getProperty("parameters").toString()).getJSONObject("args").getDouble("mixied");
    }
}
