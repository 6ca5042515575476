/*
 * Holds a user's identity fields and a permission map, and answers whether the user has admin
 * rights. The permissions map is keyed by product name, and each value maps integer keys to
 * integer lists; isAdmin inspects only key 0 of those inner maps, either for one product or across
 * all of them.
 */
package at.torvaria.model;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SimpleJwtUser {

    private Integer id;
    private String firstname;
    private String lastname;
    private String mandatorId;
    private String systemName;
    private String hirarchyNr;
    private String foreignId;

    /**
     * Product name to a map of integer keys to integer lists; isAdmin reads only the list stored
     * under key 0.
     */
    private Map<String, Map<Integer, List<Integer>>> permissions;

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @param firstname the firstname to set
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * @return the lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * @param lastname the lastname to set
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMandatorId() {
        return mandatorId;
    }

    public void setMandatorId(String mandatorId) {
        this.mandatorId = mandatorId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getHirarchyNr() {
        return hirarchyNr;
    }

    public void setHirarchyNr(String hirarchyNumber) {
        this.hirarchyNr = hirarchyNumber;
    }

    public Map<String, Map<Integer, List<Integer>>> getPermissions() {
        return permissions;
    }

    public void setPermissions(Map<String, Map<Integer, List<Integer>>> permissions) {
        this.permissions = permissions;
    }

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }


    public boolean isAdmin() {
        // An empty name disables the product filter, so true when any product's key-0 list
        // contains 0.
        return isAdmin("");
    }

    /**
     * Whether a permission entry for the product (any product if empty)
     * lists 0 under key 0.
     */
    public boolean isAdmin(String productName) {

        // Null permissions yield false; an empty map also yields false because the loop never
        // runs.
        if (getPermissions() != null) {
            for (Map.Entry<String, Map<Integer, List<Integer>>> entry : getPermissions().entrySet()) {
                // StringUtils.isEmpty treats null like "", so a null product name also checks
                // every entry; otherwise only the entry with exactly that key is examined.
                if (!StringUtils.isEmpty(productName) && !productName.equals(entry.getKey())) {
                    continue;
                }
                // With {"shop": {0: [0, 3]}}, isAdmin("shop") is true and isAdmin("blog") false;
                // with {"shop": {0: [3]}} or no key 0, the result is false.
                if (entry.getValue().get(0) != null && entry.getValue().get(0).contains(0)) {
                    return true;
                }
            }
        }
        return false;
    }

}
