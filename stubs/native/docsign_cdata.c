/* Stand-in for libdocsign_cdata: the signer's data tables, which no Java-visible call reaches.
 * Only loads. */
#include "shim.h"
