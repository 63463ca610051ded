/*
 * Save targets: an automatic slot, two local slots and the cloud.
 */
package dratalor.evocreo.enums;

public enum ESaveOption {
    AUTO,
    LOCAL_1,
    LOCAL_2,
    CLOUD
}
