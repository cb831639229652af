package app.common.chat.runtimepermissions;

/**
 * Result of a permission check
 */
enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
