package app.mapper

import app.model.CanvasParams
import app.model.Template
import app.template.dto.SceneDto

class SceneMapper(
    private val canvasMapper: CanvasMapper = CanvasMapper(),
    private val layoutMapper: LayoutMapper = LayoutMapper()
) {

    fun map(dto: SceneDto): Template {
        // A missing canvas falls back to CanvasParams.defaultParams(). The layout is always mapped
        // and must be present.
        return Template(
            id = dto.id,
            name = dto.name,
            bid = dto.bundleId,
            bundle = dto.bundleName,
            minAppVersion = dto.minAppVersion ?: "",
            previewUrl = dto.previewUrl,
            type = dto.type,
            canvas = dto.canvas?.let { canvasMapper.map(it) } ?: CanvasParams.defaultParams(),
            layout = layoutMapper.map(dto.layout)
        )
    }

}
