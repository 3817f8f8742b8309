/*
 * Builds the payment service content for one contact and returns it as an
 * MMCPayController.ServiceContent holding Gson JSON. buildBaseRequest supplies a fixed module and
 * source header. buildContactPayContent then adds a subject named contact with a single content
 * entry that holds the person fields and every service.
 */
package app.elrevan.pay3;

import android.text.TextUtils;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;
import com.talvavan.elrevan.lib.system.bean.ElrevanSCBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.pay.MMCPayController;

public class ContactPayContentBuilder {

    /**
     * Sets only the fixed header values; buildContactPayContent attaches the subject afterwards.
     */
    public final ElrevanSCBean buildBaseRequest() {
        ElrevanSCBean request = new ElrevanSCBean();
        request.setModule("elrevan");
        ElrevanSCBean.SourceBean sourceBean = new ElrevanSCBean.SourceBean();
        sourceBean.setApp_id(Integer.parseInt("000000"));
        sourceBean.setPlatform("Android");
        sourceBean.setChannel("ziweidoushu");
        request.setSource(sourceBean);
        return request;
    }

    public MMCPayController.ServiceContent buildContactPayContent(ElrevanContactDecorator contact) {
        ElrevanSCBean request = buildBaseRequest();
        ElrevanSCBean.SubjectBean subjectBean = new ElrevanSCBean.SubjectBean();
        subjectBean.setName("contact");
        ElrevanSCBean.SubjectBean.ContentBean contentBean = new ElrevanSCBean.SubjectBean.ContentBean();

        contentBean.setName(contact.getName());
        contentBean.setBirthday(contact.getBirthday());
        contentBean.setCalendar_type(contact.getCalendar_type());
        contentBean.setDefault_hour(contact.getDefault_hour());
        contentBean.setGender(contact.getGender());
        contentBean.setTime_zone_diff(contact.getTime_zone_diff());

        // getServices() must be non-null; an empty list still yields an empty services array in
        // the JSON.
        List<Contacts.ContactsBean.ServicesBean> servicesBeanList = contact.getServices();
        List<ElrevanSCBean.SubjectBean.ContentBean.ServicesBean> scBeanList = new ArrayList<>();
        for (Contacts.ContactsBean.ServicesBean servicesBean : servicesBeanList) {
            ElrevanSCBean.SubjectBean.ContentBean.ServicesBean scItem = new ElrevanSCBean.SubjectBean.ContentBean.ServicesBean();

            scItem.setService(servicesBean.getService());
            if (servicesBean.getExtend_info() != null) {
                ElrevanSCBean.SubjectBean.ContentBean.ServicesBean.ExtendInfoBean scItemExtend = new ElrevanSCBean.SubjectBean.ContentBean.ServicesBean.ExtendInfoBean();
                // developerPayload and gmOrderId are copied only when month is non-empty, so a
                // service with a payload but no month sends neither; year is copied on its own.
                if (!TextUtils.isEmpty(servicesBean.getExtend_info().getMonth())) {
                    scItemExtend.setMonth(servicesBean.getExtend_info().getMonth());
                    if (!TextUtils.isEmpty(servicesBean.getExtend_info().getDeveloperPayload())) {
                        scItemExtend.setDeveloperPayload(servicesBean.getExtend_info().getDeveloperPayload());
                    }
                    if (!TextUtils.isEmpty(servicesBean.getExtend_info().getGmOrderId())) {
                        scItemExtend.setGmOrderId(servicesBean.getExtend_info().getGmOrderId());
                    }
                }

                if (!TextUtils.isEmpty(servicesBean.getExtend_info().getYear())) {
                    scItemExtend.setYear(servicesBean.getExtend_info().getYear());
                }
                scItem.setExtend_info(scItemExtend);
            } else {
                // A service with no extend info still gets an empty ExtendInfoBean, so Gson, which
                // skips null fields by default, writes an empty object instead of leaving the key
                // out.
                scItem.setExtend_info(new ElrevanSCBean.SubjectBean.ContentBean.ServicesBean.ExtendInfoBean());
            }
            scBeanList.add(scItem);

        }
        contentBean.setServices(scBeanList);
        // The subject always carries exactly one content entry, for this contact.
        List<ElrevanSCBean.SubjectBean.ContentBean> contentBeanList = new ArrayList<>();
        contentBeanList.add(contentBean);
        subjectBean.setContent(contentBeanList);
        request.setSubject(subjectBean);

        // Serialization happens after the subject is attached, so the JSON holds both the header
        // from buildBaseRequest and this contact.
        return new MMCPayController.ServiceContent(10, new Gson().toJson(request));
    }
}
