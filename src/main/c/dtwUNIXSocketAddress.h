/*----------------------------------------------------------------------------*/
/* The UNIX socket address of a path, shared by the client and server sides.  */
/*----------------------------------------------------------------------------*/

#include <string.h>
#include <sys/un.h>

/* Fills addr with path p; returns 0, or -1 when p does not fit */
static int dtwUNIXSocketAddress(struct sockaddr_un *addr, const char *p)
{
    memset(addr, 0, sizeof(*addr));
    addr->sun_family = AF_UNIX;
    if (strlen(p) >= sizeof(addr->sun_path)) {
        return -1;
    }
    strcpy(addr->sun_path, p);
    return 0;
}
