/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher): handed to the
 * rationale step, which then goes on with the request or drops it.
 */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
