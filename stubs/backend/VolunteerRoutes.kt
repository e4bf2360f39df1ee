// Part of the backend stand-in (see BackendServer): volunteer activities (VolunteerService).
package backend

class VolunteerRoutes(private val store: Store) {

    fun register(server: BackendServer) {
        server.route("GET", "mzVolunteerActivity/queryPageListIssue") { page(store.activities, it) }
    }
}
