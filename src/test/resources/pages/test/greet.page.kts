val data = bindings["data"] as Map<*, *>

htmlPage {
    body { p { +"Hi, ${data["name"]}" } }
}
