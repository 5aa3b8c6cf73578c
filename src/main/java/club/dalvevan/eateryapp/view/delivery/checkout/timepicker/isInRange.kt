package club.dalvevan.eateryapp.view.delivery.checkout.timepicker

import club.dalvevan.eateryapp.models.WorkSchedule
import club.dalvevan.eateryapp.models.WorkingStatusProvider
import java.util.Date

/** Whether one of the working slots covers this moment; no slots means closed. */
fun Date.isInRange(times: List<WorkingStatusProvider>?): Boolean =
    WorkSchedule(times.orEmpty()).isWithinRange(this)
