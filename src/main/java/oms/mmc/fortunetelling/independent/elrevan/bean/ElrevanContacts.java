package oms.mmc.fortunetelling.independent.elrevan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds ElrevanContact entries. The list stays null until setContacts is called.
 */
public class ElrevanContacts implements Serializable {
    public List<ElrevanContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<ElrevanContact> contacts) {
        this.contacts = contacts;
    }

    public List<ElrevanContact> contacts;
}
