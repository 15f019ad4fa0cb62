/*
 * Turns a selection of one to four tours into a ProcessTours record with four numbered slots. Each
 * slot holds a tour id, a container id, a position id and, for outgoing containers only, a
 * position indicator. getProcessToursData first asks getTourState to classify the selection by
 * tour count, by the summed getTeu values and by each tour's counts of IN and OUT containers. It
 * then switches on that state constant to one of ten slot-filling builders, each of which relies
 * on the classification having fixed the tour count it reads. Selections that match no state yield
 * null.
 */
package ch.nth.trucker.tour.data;

import ch.nth.trucker.tour.data.ProcessTourStates.FourTourStates;
import ch.nth.trucker.tour.data.ProcessTourStates.OneTourStates;
import ch.nth.trucker.tour.data.ProcessTourStates.ThreeToursStates;
import ch.nth.trucker.tour.data.ProcessTourStates.TwoToursStates;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so the result of each call depends only on the list passed to
 * getProcessToursData.
 */
public class ProcessToursHelper {

    /**
     * Callback type through which a caller can pass on a ProcessTours of the kind
     * getProcessToursData returns.
     */
    public interface ToursProcessListener {
        void onToursProcessed(ProcessTours tours);
    }

    /**
     * Classifies the selection with getTourState, then dispatches to the builder for its tour
     * count and TEU total. Several state constants share one builder because each builder branches
     * on container counts itself. Example: one tour holding an OUT and an IN container of getTeu 1
     * each sums to 2 with one container per direction. That gives STATE_2_TEU_2, so
     * getProcessTourFromOneTourWithTwoTEUs fills slots 01 and 02 with the same tour id.
     */
    public ProcessTours getProcessToursData(List<Tour> selectedToursData) {
        // Stays null when the state matches no case below, so callers must be ready for a null
        // result.
        ProcessTours processTours = null;

        // Computed once. The builders trust this classification and check only that the list holds
        // enough tours, not the TEU totals.
        int tourState = getTourState(selectedToursData);
        switch (tourState) {
            // Single-tour states are grouped by TEU total. The builder for total n writes at most
            // n slots, one per container index of the tour.
            case OneTourStates.STATE_1_TEU_1:
                processTours = getProcessTourFromOneTourWithOneTEU(selectedToursData);
                break;
            case OneTourStates.STATE_2_TEU_2:
            case OneTourStates.STATE_3_TEU_2:
            case OneTourStates.STATE_4_TEU_2:
            case OneTourStates.STATE_5_TEU_2:
            case OneTourStates.STATE_6_TEU_2:
                processTours = getProcessTourFromOneTourWithTwoTEUs(selectedToursData);
                break;
            case OneTourStates.STATE_7_TEU_3:
            case OneTourStates.STATE_8_TEU_3:
            case OneTourStates.STATE_9_TEU_3:
            case OneTourStates.STATE_10_TEU_3:
                processTours = getProcessTourFromOneTourWithThreeTEUs(selectedToursData);
                break;
            case OneTourStates.STATE_11_TEU_4:
            case OneTourStates.STATE_12_TEU_4:
            case OneTourStates.STATE_13_TEU_4:
            case OneTourStates.STATE_14_TEU_4:
                processTours = getProcessTourFromOneTourWithFourTEUs(selectedToursData);
                break;
            // Two-tour states are grouped by total the same way. The two-tour builders choose slot
            // positions from each tour's container count rather than from the exact state
            // constant.
            case TwoToursStates.STATE_1_TEU_2:
                processTours = getProcessTourFromTwoToursWithTwoTEUs(selectedToursData);
                break;
            case TwoToursStates.STATE_2_TEU_3:
            case TwoToursStates.STATE_3_TEU_3:
            case TwoToursStates.STATE_4_TEU_3:
            case TwoToursStates.STATE_5_TEU_3:
                processTours = getProcessTourFromTwoToursWithThreeTEUs(selectedToursData);
                break;
            case TwoToursStates.STATE_6_TEU_4:
            case TwoToursStates.STATE_7_TEU_4:
            case TwoToursStates.STATE_8_TEU_4:
            case TwoToursStates.STATE_9_TEU_4:
                processTours = getProcessTourFromTwoToursWithFourTEUs(selectedToursData);
                break;
            // Three-tour states: total 3 gives one slot per tour, while total 4 lets one tour take
            // two slots.
            case ThreeToursStates.STATE_1_TEU_3:
            case ThreeToursStates.STATE_2_TEU_3:
            case ThreeToursStates.STATE_3_TEU_3:
            case ThreeToursStates.STATE_4_TEU_3:
            case ThreeToursStates.STATE_5_TEU_3:
            case ThreeToursStates.STATE_6_TEU_3:
                processTours = getProcessTourFromThreeToursWithThreeTEUs(selectedToursData);
                break;
            case ThreeToursStates.STATE_7_TEU_4:
            case ThreeToursStates.STATE_8_TEU_4:
            case ThreeToursStates.STATE_9_TEU_4:
            case ThreeToursStates.STATE_10_TEU_4:
                processTours = getProcessTourFromThreeToursWithFourTEUs(selectedToursData);
                break;
            // Every selection of exactly four tours arrives here, because getTourState checks
            // nothing else for that size.
            case FourTourStates.STATE_1_TEU_4:
                processTours = getProcessTourFromFourTours(selectedToursData);
                break;
            // Any state value not listed above leaves processTours null.
            default:
                break;
        }

        // Either a freshly built record or null; no record is kept between calls.
        return processTours;
    }

    /**
     * @param selectedToursData List with selected Tours for process.
     * @return the number of possible states e.g.:
     * 1 One Tour with one 20" Container
     * ....
     * 34 Four Tours
     * 0 - no matching state
     */
    private int getTourState(List<Tour> selectedToursData) {

        // Tour counts are tested as 1, 2, 3 and 4 in that order. Any other size, including an
        // empty list, skips every branch and reaches STATE_DEFAULT.
        boolean hasTwoTours = selectedToursData.size() == 2;
        boolean hasThreeTours = selectedToursData.size() == 3;
        boolean hasFourTours = selectedToursData.size() == 4;

        // Single tour: the loop body runs once with i equal to 0, so only the first tour is read.
        // The tests compare the TEU total with the IN and OUT container counts, and the first test
        // that matches decides the state.
        if (selectedToursData.size() == 1) {
            for (int i = 0; i < selectedToursData.size(); i++) {
                if (i == 0) {
                    List<Container> outContainers;
                    List<Container> inContainers;
                    // teuSum adds getTeu of every container, including any whose type indicator is
                    // neither IN nor OUT, whereas the two lists below count only IN and OUT
                    // containers.
                    int teuSum = getTeuSum(selectedToursData.get(0).getTourCtrs());
                    outContainers = getOutContainers(selectedToursData.get(0).getTourCtrs());
                    inContainers = getInContainers(selectedToursData.get(0).getTourCtrs());
                    // Direction plays no part at total 1: one OUT container and one IN container
                    // both give STATE_1_TEU_1.
                    if (teuSum == 1) {
                        // A single container of getTeu 1 whose indicator is neither IN nor OUT
                        // gives in=0 and out=0, matches neither test and ends as STATE_DEFAULT.
                        if (outContainers.size() == 1 && inContainers.size() == 0)
                            return OneTourStates.STATE_1_TEU_1;
                        else if (inContainers.size() == 1 && outContainers.size() == 0)
                            return OneTourStates.STATE_1_TEU_1;
                    }
                    else if (teuSum == 2) {
                        // Container counts tell one container of getTeu 2 apart from two
                        // containers of getTeu 1. One OUT container of getTeu 2 gives out=1, in=0
                        // and so STATE_4_TEU_2, while two OUT containers of getTeu 1 give
                        // STATE_3_TEU_2. Combinations not listed drop out of the chain and reach
                        // STATE_DEFAULT at the end.
                        if (inContainers.size() == 1 && outContainers.size() == 1)
                            return OneTourStates.STATE_2_TEU_2;
                        else if (outContainers.size() == 2 && inContainers.size() == 0)
                            return OneTourStates.STATE_3_TEU_2;
                        else if (outContainers.size() == 1 && inContainers.size() == 0)
                            return OneTourStates.STATE_4_TEU_2;
                        else if (inContainers.size() == 2 && outContainers.size() == 0)
                            return OneTourStates.STATE_5_TEU_2;
                        else if (inContainers.size() == 1 && outContainers.size() == 0)
                            return OneTourStates.STATE_6_TEU_2;
                    }
                    else if (teuSum == 3) {
                        // Example: two IN containers and one OUT container, each of getTeu 1, give
                        // in=2, out=1, sum 3 and so STATE_7_TEU_3. One IN container of getTeu 2
                        // plus one OUT container of getTeu 1 gives in=1, out=1 and STATE_9_TEU_3.
                        if (inContainers.size() == 2 && outContainers.size() == 1)
                            return OneTourStates.STATE_7_TEU_3;
                        else if (inContainers.size() == 1 && outContainers.size() == 2)
                            return OneTourStates.STATE_8_TEU_3;
                        else if (inContainers.size() == 1 && outContainers.size() == 1)
                            return OneTourStates.STATE_9_TEU_3;
                        else if (inContainers.size() == 1 && outContainers.size() == 1)
                            return OneTourStates.STATE_10_TEU_3;
                    }
                    else if (teuSum == 4) {
                        // Two containers per direction, each of getTeu 1, give STATE_11_TEU_4. One
                        // IN and one OUT container of getTeu 2 each give STATE_12_TEU_4. Four
                        // containers all in one direction match none of these tests and end as
                        // STATE_DEFAULT.
                        if (inContainers.size() == 2 && outContainers.size() == 2)
                            return OneTourStates.STATE_11_TEU_4;
                        else if (inContainers.size() == 1 && outContainers.size() == 1)
                            return OneTourStates.STATE_12_TEU_4;
                        else if (inContainers.size() == 1 && outContainers.size() == 2)
                            return OneTourStates.STATE_13_TEU_4;
                        else if (inContainers.size() == 2 && outContainers.size() == 1)
                            return OneTourStates.STATE_14_TEU_4;
                    }
                }

            }

        } else if (hasTwoTours) {

            // With several tours the TEU total is summed over all of them. Direction counts are
            // kept per tour so that the tests can set the first tour against the second.
            int teuSum = 0;
            for (Tour tour : selectedToursData) {
                teuSum += getTeuSum(tour.getTourCtrs());
            }

            List<Container> outContainers;
            List<Container> inContainers;
            List<Container> outContainers02;
            List<Container> inContainers02;

            // Lists without a suffix belong to the first tour and lists ending in 02 to the
            // second. Every test below pairs a first-tour condition with a second-tour condition.
            inContainers = getInContainers(selectedToursData.get(0).getTourCtrs());
            outContainers = getOutContainers(selectedToursData.get(0).getTourCtrs());

            inContainers02 = getInContainers(selectedToursData.get(1).getTourCtrs());
            outContainers02 = getOutContainers(selectedToursData.get(1).getTourCtrs());

            // Each tour needs exactly one IN or exactly one OUT container. For example, an empty
            // first tour with a second tour of two OUT containers also sums to 2, but fails here
            // and gets STATE_DEFAULT.
            if (teuSum == 2) {
                if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (outContainers02.size() == 1 || inContainers02.size() == 1))
                    return TwoToursStates.STATE_1_TEU_2;
            }
            else if (teuSum == 3) {
                // Order matters: this test (one container on the first tour, two of one direction
                // on the second) runs before the direction-specific tests. Trace: the first tour
                // has one IN container of getTeu 1 and the second one OUT container of getTeu 2.
                // The second tour's list holds only one container, so this test fails and the next
                // one yields STATE_3_TEU_3.
                if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (outContainers02.size() == 2 || inContainers02.size() == 2))
                    return TwoToursStates.STATE_2_TEU_3;
                else if (inContainers.size() == 1
                        && outContainers02.size() == 1) {
                    return TwoToursStates.STATE_3_TEU_3;
                }
                else if (outContainers.size() == 1
                        && inContainers02.size() == 1)
                    return TwoToursStates.STATE_4_TEU_3;
                else if ((inContainers.size() == 2 || outContainers.size() == 2)
                        && (outContainers02.size() == 1 || inContainers02.size() == 1)) {
                    // Mirror of STATE_2_TEU_3: two same-direction containers on the first tour and
                    // a single container on the second. Example: the first tour has two OUT
                    // containers and the second one IN container, all of getTeu 1. The three
                    // earlier tests each fail on the first tour's counts.
                    return TwoToursStates.STATE_5_TEU_3;
                }
            }
            else if (teuSum == 4) {
                // The four tests differ only in whether each tour shows one or two same-direction
                // containers. A tour with one IN and one OUT container counts as one. So two such
                // tours of getTeu 1 per container fail the first test and get STATE_7_TEU_4 from
                // the second.
                if ((inContainers.size() == 2 || outContainers.size() == 2)
                        && (outContainers02.size() == 2 || inContainers02.size() == 2))
                    return TwoToursStates.STATE_6_TEU_4;
                else if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (outContainers02.size() == 1 || inContainers02.size() == 1))
                    return TwoToursStates.STATE_7_TEU_4;
                else if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (outContainers02.size() == 2 || inContainers02.size() == 2))
                    return TwoToursStates.STATE_8_TEU_4;
                else if ((inContainers.size() == 2 || outContainers.size() == 2)
                        && (outContainers02.size() == 1 || inContainers02.size() == 1))
                    return TwoToursStates.STATE_9_TEU_4;
            }
        } else if (hasThreeTours) {

            // Summed as in the two-tour branch; the third tour's lists carry the suffix 03.
            int teuSum = 0;
            for (Tour tour : selectedToursData) {
                teuSum += getTeuSum(tour.getTourCtrs());
            }

            List<Container> outContainers;
            List<Container> inContainers;
            List<Container> outContainers02;
            List<Container> inContainers02;
            List<Container> outContainers03;
            List<Container> inContainers03;


            // Direction lists are built per tour position, because the states below depend on
            // which tour brings containers in and which takes them out.
            inContainers = getInContainers(selectedToursData.get(0).getTourCtrs());
            outContainers = getOutContainers(selectedToursData.get(0).getTourCtrs());

            inContainers02 = getInContainers(selectedToursData.get(1).getTourCtrs());
            outContainers02 = getOutContainers(selectedToursData.get(1).getTourCtrs());

            inContainers03 = getInContainers(selectedToursData.get(2).getTourCtrs());
            outContainers03 = getOutContainers(selectedToursData.get(2).getTourCtrs());

            // At total 3 each test fixes the direction of the single container at every tour
            // position. Selections where all three tours go the same direction, such as IN, IN,
            // IN, match none of the six tests and end as STATE_DEFAULT.
            if (teuSum == 3) {
                //1IN+2OUT
                if (inContainers.size() == 1 &&
                        outContainers02.size() == 1 &&
                        outContainers03.size() == 1)
                    return ThreeToursStates.STATE_1_TEU_3;
                //2IN+1OUT
                else if (inContainers.size() == 1 &&
                        inContainers02.size() == 1 &&
                        outContainers03.size() == 1) {
                    return ThreeToursStates.STATE_2_TEU_3;
                }
                else if (inContainers.size() == 1
                        && outContainers02.size() == 1
                        && inContainers03.size() == 1)
                    return ThreeToursStates.STATE_3_TEU_3;
                //1OUT+2IN
                else if (outContainers.size() == 1
                        && inContainers02.size() == 1
                        && inContainers03.size() == 1)
                    return ThreeToursStates.STATE_4_TEU_3;
                else if (outContainers.size() == 1
                        && outContainers02.size() == 1
                        && inContainers03.size() == 1)
                    return ThreeToursStates.STATE_5_TEU_3;
                else if (outContainers.size() == 1
                        && inContainers02.size() == 1
                        && outContainers03.size() == 1)
                    return ThreeToursStates.STATE_6_TEU_3;
            }
            else if (teuSum == 4) {
                // The first test covers two same-direction containers on the first tour with one
                // container on each of the others. The second test covers one container per tour,
                // where one of them carries a getTeu above 1. Example: the first tour has one IN
                // container of getTeu 2, and the second and third each have one OUT container of
                // getTeu 1. The first tour holds no two containers, so the first test fails and
                // the second yields STATE_8_TEU_4.
                if ((inContainers.size() == 2 || outContainers.size() == 2)
                        && (outContainers02.size() == 1 || inContainers02.size() == 1)
                        && (outContainers03.size() == 1 || inContainers03.size() == 1))
                    return ThreeToursStates.STATE_7_TEU_4;
                else if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (inContainers02.size() == 1 || outContainers02.size() == 1)
                        && (inContainers03.size() == 1 || outContainers03.size() == 1))
                    return ThreeToursStates.STATE_8_TEU_4;
                else if (outContainers.size() == 2
                        && inContainers02.size() == 1
                        && inContainers03.size() == 1)
                    return ThreeToursStates.STATE_9_TEU_4;
                else if (outContainers.size() == 1
                        && inContainers02.size() == 1
                        && inContainers03.size() == 1)
                    return ThreeToursStates.STATE_10_TEU_4;
                // The second or the third tour carries two containers of one direction, which
                // the slot layouts 1,2,1 and 1,1,2 take like state 30.
                else if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (inContainers02.size() == 2 || outContainers02.size() == 2)
                        && (outContainers03.size() == 1 || inContainers03.size() == 1))
                    return ThreeToursStates.STATE_7_TEU_4;
                else if ((inContainers.size() == 1 || outContainers.size() == 1)
                        && (outContainers02.size() == 1 || inContainers02.size() == 1)
                        && (inContainers03.size() == 2 || outContainers03.size() == 2))
                    return ThreeToursStates.STATE_7_TEU_4;
            }
        } else if (hasFourTours) {
            // Four tours get this state without any look at TEU totals or directions.
            // getProcessTourFromFourTours then reads each tour's first container and returns null
            // for a tour that has none.
            return FourTourStates.STATE_1_TEU_4;
        }

        // Reached when no branch has returned, including unlisted container combinations and lists
        // of zero or five or more tours.
        return ProcessTourStates.STATE_DEFAULT;
    }

    /**
     * Keeps the TypeIndicator.OUT containers in input order in a new list. getTourState uses only
     * the size of the result, never its elements.
     */
    private List<Container> getOutContainers(List<Container> tourCtrs) {
        List<Container> outContainers = new ArrayList<>();

        for (Container tourCtr : tourCtrs) {
            // Calling equals on the value from getTypeInd means a container whose indicator is
            // null throws NullPointerException here; the same holds in getInContainers and in
            // every builder.
            if (tourCtr.getTypeInd().equals(Container.TypeIndicator.OUT))
                outContainers.add(tourCtr);
        }

        return outContainers;
    }

    /**
     * Sums getTeu over the list; an empty list gives 0, which matches no TEU branch in
     * getTourState.
     */
    private int getTeuSum(List<Container> tourCtrs) {

        int teuSum = 0;
        for (Container tourCtr : tourCtrs) {
            // Plain int addition with no range check on getTeu, so unusual values just give a
            // total that no branch matches.
            teuSum += tourCtr.getTeu();
        }

        return teuSum;
    }

    /**
     * Counterpart of getOutContainers for TypeIndicator.IN. Containers with any other indicator
     * appear in neither list, yet still count in getTeuSum.
     */
    private List<Container> getInContainers(List<Container> tourCtrs) {
        List<Container> inContainers = new ArrayList<>();

        for (Container tourCtr : tourCtrs) {
            if (tourCtr.getTypeInd().equals(Container.TypeIndicator.IN))
                inContainers.add(tourCtr);
        }

        return inContainers;
    }

    /**
     * Reads only the first tour. Every container in it overwrites slot 01, so with the single
     * container that STATE_1_TEU_1 implies, slot 01 holds that container.
     */
    private ProcessTours getProcessTourFromOneTourWithOneTEU(List<Tour> selectedToursData) {

        // Slots and fields not set below stay as a new ProcessTours leaves them.
        ProcessTours processTours = new ProcessTours();

        // If the list were empty, this guard would return the blank record instead of reading
        // index 0.
        if (selectedToursData.size() >= 1) {
            for (Container tourCtr : selectedToursData.get(0).getTourCtrs()) {
                // The tour id is written inside the loop, so a tour with no containers leaves slot
                // 01 entirely unset.
                processTours.setTourId01(selectedToursData.get(0).getTourId());
                processTours.setCtrId01(tourCtr.getCtrId());
                processTours.setPosId01(tourCtr.getPosId());
                // The position indicator is copied only for OUT containers, and an IN container
                // leaves posInd01 untouched. Every builder below applies the same rule to every
                // slot.
                if (tourCtr.getTypeInd().equals(Container.TypeIndicator.OUT))
                    processTours.setPosInd01(tourCtr.getPosInd());
            }
        }

        return processTours;

    }

    /**
     * Maps the first tour's containers in list order to slots 01 and 02, with the same tour id in
     * both. A third or later container is ignored. A lone container, for example one of getTeu 2
     * as in STATE_4_TEU_2, fills only slot 01.
     */
    private ProcessTours getProcessTourFromOneTourWithTwoTEUs(List<Tour> selectedToursData) {

        ProcessTours processTours = new ProcessTours();

        if (selectedToursData.size() >= 1) {
            List<Container> tourContainers;
            tourContainers = selectedToursData.get(0).getTourCtrs();
            for (int i = 0; i < tourContainers.size(); i++) {
                if (i == 0) {
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
                else if (i == 1) {
                    // Slot 02 repeats the first tour's id because both containers belong to the
                    // one selected tour.
                    processTours.setTourId02(selectedToursData.get(0).getTourId());
                    processTours.setCtrId02(tourContainers.get(i).getCtrId());
                    processTours.setPosId02(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT)) {
                        processTours.setPosInd02(tourContainers.get(i).getPosInd());
                    }
                }
            }
        }

        return processTours;

    }

    /**
     * Same scheme extended to slot 03: container index i goes to slot i+1, each stamped with the
     * first tour's id. A layout with only two containers, such as one IN of getTeu 2 and one OUT
     * of getTeu 1, leaves slot 03 unset.
     */
    private ProcessTours getProcessTourFromOneTourWithThreeTEUs(List<Tour> selectedToursData) {

        ProcessTours processTours = new ProcessTours();

        if (selectedToursData.size() >= 1) {
            List<Container> tourContainers;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            for (int i = 0; i < tourContainers.size(); i++) {
                if (i == 0) {
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
                else if (i == 1) {
                    processTours.setTourId02(selectedToursData.get(0).getTourId());
                    processTours.setCtrId02(tourContainers.get(i).getCtrId());
                    processTours.setPosId02(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT)) {
                        processTours.setPosInd02(tourContainers.get(i).getPosInd());
                    }
                }
                else if (i == 2)
                {
                    processTours.setTourId03(selectedToursData.get(0).getTourId());
                    processTours.setCtrId03(tourContainers.get(i).getCtrId());
                    processTours.setPosId03(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd03(tourContainers.get(i).getPosInd());
                }
            }
        }

        return processTours;

    }

    /**
     * Four-slot version: container i of the first tour fills slot i+1 for i up to 3. So one IN and
     * one OUT container of getTeu 2 each, the STATE_12_TEU_4 layout, fill only slots 01 and 02.
     */
    private ProcessTours getProcessTourFromOneTourWithFourTEUs(List<Tour> selectedToursData) {

        ProcessTours processTours = new ProcessTours();

        if (selectedToursData.size() >= 1) {
            List<Container> tourContainers;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            for (int i = 0; i < tourContainers.size(); i++) {
                if (i == 0) {
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
                else if (i == 1) {
                    processTours.setTourId02(selectedToursData.get(0).getTourId());
                    processTours.setCtrId02(tourContainers.get(i).getCtrId());
                    processTours.setPosId02(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT)) {
                        processTours.setPosInd02(tourContainers.get(i).getPosInd());
                    }
                }
                else if (i == 2)
                {
                    processTours.setTourId03(selectedToursData.get(0).getTourId());
                    processTours.setCtrId03(tourContainers.get(i).getCtrId());
                    processTours.setPosId03(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd03(tourContainers.get(i).getPosInd());
                }
                else if (i == 3)
                {
                    processTours.setTourId04(selectedToursData.get(0).getTourId());
                    processTours.setCtrId04(tourContainers.get(i).getCtrId());
                    processTours.setPosId04(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd04(tourContainers.get(i).getPosInd());
                }
            }
        }

        return processTours;

    }

    //15
    private ProcessTours getProcessTourFromTwoToursWithTwoTEUs(List<Tour> selectedToursData) {

        // Each of the two tours contributes only its first container, tour one to slot 01 and tour
        // two to slot 02. Slots 03 and 04 are not written.
        ProcessTours processTours = new ProcessTours();

        // With fewer than two tours the blank record is returned instead of indexing past the
        // list.
        if (selectedToursData.size() >= 2) {
            List<Container> tourContainers;
            List<Container> tourContainers02;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            tourContainers02 = selectedToursData.get(1).getTourCtrs();

            for (int i = 0; i < tourContainers.size(); i++) {
                if (i == 0) {
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
            }
            // Only i equal to 0 is acted on, so a second container in this tour would be skipped.
            for (int i = 0; i < tourContainers02.size(); i++) {
                //tour with one TEU
                if (i == 0) {
                    processTours.setTourId02(selectedToursData.get(1).getTourId());
                    processTours.setCtrId02(tourContainers02.get(i).getCtrId());
                    processTours.setPosId02(tourContainers02.get(i).getPosId());
                    if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd02(tourContainers02.get(i).getPosInd());
                }
            }
        }

        return processTours;

    }

    //16 - 19
    private ProcessTours getProcessTourFromTwoToursWithThreeTEUs(List<Tour> selectedToursData) {

        // Slot placement follows how the containers split over the two tours. The first tour fills
        // slot 01, plus slot 02 when it has two containers. The second tour fills slot 03 alone
        // when it has one container, or slots 02 and 03 when it has two. Example: tour A with one
        // container and tour B with two gives A to 01, B's first container to 02 and its second to
        // 03.
        ProcessTours processTours = new ProcessTours();

        if (selectedToursData.size() >= 2) {
            List<Container> tourContainers;
            List<Container> tourContainers02;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            tourContainers02 = selectedToursData.get(1).getTourCtrs();

            // For a one-container first tour only i equal to 0 is written. Otherwise indexes 0 and
            // 1 go to slots 01 and 02, and any third container is dropped.
            for (int i = 0; i < tourContainers.size(); i++) {
                if (tourContainers.size() == 1) {
                    if (i == 0) {
                        processTours.setTourId01(selectedToursData.get(0).getTourId());
                        processTours.setCtrId01(tourContainers.get(i).getCtrId());
                        processTours.setPosId01(tourContainers.get(i).getPosId());
                        if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd01(tourContainers.get(i).getPosInd());
                    }
                }
                else if (i == 0) {
                    /* One Tour with two containers */
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
                else if (i == 1) {
                    /* One Tour with two containers */
                    processTours.setTourId02(selectedToursData.get(0).getTourId());
                    processTours.setCtrId02(tourContainers.get(i).getCtrId());
                    processTours.setPosId02(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd02(tourContainers.get(i).getPosInd());
                }
            }
            // If both tours hold a single container, one of them with getTeu 2, tour A fills 01
            // and tour B fills 03, leaving slot 02 unset.
            for (int i = 0; i < tourContainers02.size(); i++) {
                //second tour with one container
                if (tourContainers02.size() == 1) {
                    if (i == 0) {
                        processTours.setTourId03(selectedToursData.get(1).getTourId());
                        processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                        processTours.setPosId03(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                    }
                }
                else if (i == 0) {
                    /* One Tour with two containers */
                    processTours.setTourId02(selectedToursData.get(1).getTourId());
                    processTours.setCtrId02(tourContainers02.get(i).getCtrId());
                    processTours.setPosId02(tourContainers02.get(i).getPosId());
                    if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd02(tourContainers02.get(i).getPosInd());
                }
                else if (i == 1) {
                    /* One Tour with two containers */
                    processTours.setTourId03(selectedToursData.get(1).getTourId());
                    processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                    processTours.setPosId03(tourContainers02.get(i).getPosId());
                    if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                }
            }
        }

        return processTours;

    }

    //20 - 23
    //Two Tours with four TEUs
    private ProcessTours getProcessTourFromTwoToursWithFourTEUs(List<Tour> selectedToursData) {

        // Picks one of three layouts from the container counts of the two tours. Two and two fill
        // all four slots; one and one fill slots 01 and 02; any other pair goes to the mixed
        // branch, where tour B's start slot depends on tour A's size.
        ProcessTours processTours = new ProcessTours();

        if (selectedToursData.size() >= 2) {
            List<Container> tourContainers;
            List<Container> tourContainers02;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            tourContainers02 = selectedToursData.get(1).getTourCtrs();

            /* Two Tours with two containers each */
            if (tourContainers.size() == 2 && tourContainers02.size() == 2) {
                // Two containers each: tour A takes slots 01 and 02 and tour B slots 03 and 04,
                // both in list order.
                for (int i = 0; i < tourContainers.size(); i++) {
                    //tour with two TEU
                    if (i == 0) {
                        processTours.setTourId01(selectedToursData.get(0).getTourId());
                        processTours.setCtrId01(tourContainers.get(i).getCtrId());
                        processTours.setPosId01(tourContainers.get(i).getPosId());
                        if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd01(tourContainers.get(i).getPosInd());
                    }
                    else if (i == 1) {
                        processTours.setTourId02(selectedToursData.get(0).getTourId());
                        processTours.setCtrId02(tourContainers.get(i).getCtrId());
                        processTours.setPosId02(tourContainers.get(i).getPosId());
                        if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT)) {
                            processTours.setPosInd02(tourContainers.get(i).getPosInd());
                        }
                    }
                }
                for (int i = 0; i < tourContainers02.size(); i++) {
                    //tour with two TEU
                    if (i == 0) {
                        processTours.setTourId03(selectedToursData.get(1).getTourId());
                        processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                        processTours.setPosId03(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                    }
                    else if (i == 1) {
                        processTours.setTourId04(selectedToursData.get(1).getTourId());
                        processTours.setCtrId04(tourContainers02.get(i).getCtrId());
                        processTours.setPosId04(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd04(tourContainers02.get(i).getPosInd());
                    }
                }
            }

            /* Two Tours with one container each */
            else if (tourContainers.size() == 1 && tourContainers02.size() == 1) {
                // One container each: tour A fills slot 01 and tour B slot 02, whatever getTeu
                // values make up the total; slots 03 and 04 stay unset.
                for (int i = 0; i < tourContainers.size(); i++) {
                    //tour with one container
                    if (i == 0) {
                        processTours.setTourId01(selectedToursData.get(0).getTourId());
                        processTours.setCtrId01(tourContainers.get(i).getCtrId());
                        processTours.setPosId01(tourContainers.get(i).getPosId());
                        if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd01(tourContainers.get(i).getPosInd());
                    }
                }
                for (int i = 0; i < tourContainers02.size(); i++) {
                    //tour with one container
                    if (i == 0) {
                        processTours.setTourId02(selectedToursData.get(1).getTourId());
                        processTours.setCtrId02(tourContainers02.get(i).getCtrId());
                        processTours.setPosId02(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd02(tourContainers02.get(i).getPosInd());
                    }
                }
            }

            // mixed option
            else {
                // Mixed layout: tour A starts at slot 01 and uses slot 02 only if it has a second
                // container.
                for (int i = 0; i < tourContainers.size(); i++) {
                    //First Tour
                    if (i == 0) {
                        processTours.setTourId01(selectedToursData.get(0).getTourId());
                        processTours.setCtrId01(tourContainers.get(i).getCtrId());
                        processTours.setPosId01(tourContainers.get(i).getPosId());
                        if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd01(tourContainers.get(i).getPosInd());
                    }
                    // One Tour with two containers
                    else if (i == 1) {
                        processTours.setTourId02(selectedToursData.get(0).getTourId());
                        processTours.setCtrId02(tourContainers.get(i).getCtrId());
                        processTours.setPosId02(tourContainers.get(i).getPosId());
                        if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd02(tourContainers.get(i).getPosInd());
                    }
                }

                // Tour B's start slot follows tour A's size: after a one-container tour A it takes
                // 02 and 03, otherwise 03 and 04. Example: A with two containers and B with one
                // gives A to 01 and 02 and B to 03, leaving slot 04 unset.
                for (int i = 0; i < tourContainers02.size(); i++) {
                    // slots after the first tour's single container
                    if (tourContainers.size() == 1) {
                        if (i == 0) {
                            processTours.setTourId02(selectedToursData.get(1).getTourId());
                            processTours.setCtrId02(tourContainers02.get(i).getCtrId());
                            processTours.setPosId02(tourContainers02.get(i).getPosId());
                            if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                                processTours.setPosInd02(tourContainers02.get(i).getPosInd());
                        }
                        else if (i == 1) {
                            // One Tour with two containers
                            processTours.setTourId03(selectedToursData.get(1).getTourId());
                            processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                            processTours.setPosId03(tourContainers02.get(i).getPosId());
                            if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                                processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                        }
                    }
                    else {
                        //One Tour with two containers
                        if (i == 0) {
                            processTours.setTourId03(selectedToursData.get(1).getTourId());
                            processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                            processTours.setPosId03(tourContainers02.get(i).getPosId());
                            if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                                processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                        }
                        // One Tour with two containers
                        else if (i == 1) {
                            processTours.setTourId04(selectedToursData.get(1).getTourId());
                            processTours.setCtrId04(tourContainers02.get(i).getCtrId());
                            processTours.setPosId04(tourContainers02.get(i).getPosId());
                            if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                                processTours.setPosInd04(tourContainers02.get(i).getPosInd());
                        }
                    }
                }
            }
        }

        return processTours;
    }

    //Options 24 - 29
    private ProcessTours getProcessTourFromThreeToursWithThreeTEUs(List<Tour> selectedToursData) {

        // Three tours with total 3: each tour's first container goes to the slot matching the
        // tour's position, 01 to 03. Further containers in a tour are ignored, and slot 04 is not
        // written here.
        ProcessTours processTours = new ProcessTours();

        // Guards the three fixed indexes read below; a shorter list returns the blank record.
        if (selectedToursData.size() >= 3) {
            List<Container> tourContainers;
            List<Container> tourContainers02;
            List<Container> tourContainers03;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            tourContainers02 = selectedToursData.get(1).getTourCtrs();
            tourContainers03 = selectedToursData.get(2).getTourCtrs();

            for (int i = 0; i < tourContainers.size(); i++) {
                //First Tour
                if (i == 0) {
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
            }

            for (int i = 0; i < tourContainers02.size(); i++) {
                //Second Tour
                if (i == 0) {
                    processTours.setTourId02(selectedToursData.get(1).getTourId());
                    processTours.setCtrId02(tourContainers02.get(i).getCtrId());
                    processTours.setPosId02(tourContainers02.get(i).getPosId());
                    if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd02(tourContainers02.get(i).getPosInd());
                }
            }

            for (int i = 0; i < tourContainers03.size(); i++) {
                //Third Tour
                if (i == 0) {
                    processTours.setTourId03(selectedToursData.get(2).getTourId());
                    processTours.setCtrId03(tourContainers03.get(i).getCtrId());
                    processTours.setPosId03(tourContainers03.get(i).getPosId());
                    if (tourContainers03.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd03(tourContainers03.get(i).getPosInd());
                }
            }

        }

        return processTours;
    }

    //Options 30 - 33
    private ProcessTours getProcessTourFromThreeToursWithFourTEUs(List<Tour> selectedToursData) {

        // Three tours with total 4: the slot where each tour starts depends on the container
        // counts of the tours before it. Counts 2,1,1 give A to 01 and 02, B to 03 and C to 04.
        // Counts 1,2,1 give A to 01, B to 02 and 03, and C to 04. Counts 1,1,2 give A to 01, B to
        // 02, and C to 03 and 04.
        ProcessTours processTours = new ProcessTours();

        if (selectedToursData.size() >= 3) {
            List<Container> tourContainers;
            List<Container> tourContainers02;
            List<Container> tourContainers03;

            tourContainers = selectedToursData.get(0).getTourCtrs();
            tourContainers02 = selectedToursData.get(1).getTourCtrs();
            tourContainers03 = selectedToursData.get(2).getTourCtrs();

            for (int i = 0; i < tourContainers.size(); i++) {
                //First Tour
                if (i == 0) {
                    processTours.setTourId01(selectedToursData.get(0).getTourId());
                    processTours.setCtrId01(tourContainers.get(i).getCtrId());
                    processTours.setPosId01(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd01(tourContainers.get(i).getPosInd());
                }
                // One Tour with two containers
                else if (i == 1) {
                    processTours.setTourId02(selectedToursData.get(0).getTourId());
                    processTours.setCtrId02(tourContainers.get(i).getCtrId());
                    processTours.setPosId02(tourContainers.get(i).getPosId());
                    if (tourContainers.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd02(tourContainers.get(i).getPosInd());
                }
            }

            // Tour B starts at 03 when tour A used two slots. Otherwise it starts at 02, with a
            // possible second container at 03.
            for (int i = 0; i < tourContainers02.size(); i++) {
                if (tourContainers.size() == 2) {
                    if (i == 0) {
                        //Second Tour
                        processTours.setTourId03(selectedToursData.get(1).getTourId());
                        processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                        processTours.setPosId03(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                    }
                }
                else {
                    if (i == 0) {
                        // One Tour with two containers
                        processTours.setTourId02(selectedToursData.get(1).getTourId());
                        processTours.setCtrId02(tourContainers02.get(i).getCtrId());
                        processTours.setPosId02(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd02(tourContainers02.get(i).getPosInd());
                    }
                    else if (i == 1) {
                        processTours.setTourId03(selectedToursData.get(1).getTourId());
                        processTours.setCtrId03(tourContainers02.get(i).getCtrId());
                        processTours.setPosId03(tourContainers02.get(i).getPosId());
                        if (tourContainers02.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd03(tourContainers02.get(i).getPosInd());
                    }
                }
            }

            // Tour C fills 03 and 04 only when tours A and B each used one slot. Otherwise every
            // container of C is written to slot 04 in turn, so with more than one, the last in
            // list order remains.
            for (int i = 0; i < tourContainers03.size(); i++) {
                //Third Tour
                if (tourContainers.size() == 1 && tourContainers02.size() == 1) {
                    if (i == 0) {
                        processTours.setTourId03(selectedToursData.get(2).getTourId());
                        processTours.setCtrId03(tourContainers03.get(i).getCtrId());
                        processTours.setPosId03(tourContainers03.get(i).getPosId());
                        if (tourContainers03.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd03(tourContainers03.get(i).getPosInd());
                    }
                    else if (i == 1) {
                        //Last Tour
                        processTours.setTourId04(selectedToursData.get(2).getTourId());
                        processTours.setCtrId04(tourContainers03.get(i).getCtrId());
                        processTours.setPosId04(tourContainers03.get(i).getPosId());
                        if (tourContainers03.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                            processTours.setPosInd04(tourContainers03.get(i).getPosInd());
                    }
                }
                else {
                    //Last Tour
                    processTours.setTourId04(selectedToursData.get(2).getTourId());
                    processTours.setCtrId04(tourContainers03.get(i).getCtrId());
                    processTours.setPosId04(tourContainers03.get(i).getPosId());
                    if (tourContainers03.get(i).getTypeInd().equals(Container.TypeIndicator.OUT))
                        processTours.setPosInd04(tourContainers03.get(i).getPosInd());
                }
            }

        }

        return processTours;
    }

    //Option 34
    private ProcessTours getProcessTourFromFourTours(List<Tour> selectedToursData) {

        // Takes the first container of each tour, tour i into slot i+1; containers beyond the
        // first in any tour are ignored.
        ProcessTours processTours = new ProcessTours();

        // The loop runs over the list size, but only indexes 0 to 3 write slots; getTourState
        // sends only four-tour lists here.
        for (int i = 0; i < selectedToursData.size(); i++) {
            List<Container> tourContainers;
            tourContainers = selectedToursData.get(i).getTourCtrs();
            // A tour with no containers ends the whole build with null, dropping slots already
            // filled, since index 0 cannot be read from an empty list. getProcessToursData passes
            // that null straight back to its caller.
            if (tourContainers.size() == 0)
                return null;
            //First Tour
            if (i == 0) {
                processTours.setTourId01(selectedToursData.get(0).getTourId());
                processTours.setCtrId01(tourContainers.get(0).getCtrId());
                processTours.setPosId01(tourContainers.get(0).getPosId());
                if (tourContainers.get(0).getTypeInd().equals(Container.TypeIndicator.OUT))
                    processTours.setPosInd01(tourContainers.get(0).getPosInd());
            }
            // Second Tour
            else if (i == 1) {
                processTours.setTourId02(selectedToursData.get(1).getTourId());
                processTours.setCtrId02(tourContainers.get(0).getCtrId());
                processTours.setPosId02(tourContainers.get(0).getPosId());
                if (tourContainers.get(0).getTypeInd().equals(Container.TypeIndicator.OUT))
                    processTours.setPosInd02(tourContainers.get(0).getPosInd());
            }
            else if (i == 2)
            {
                //Third Tour
                processTours.setTourId03(selectedToursData.get(2).getTourId());
                processTours.setCtrId03(tourContainers.get(0).getCtrId());
                processTours.setPosId03(tourContainers.get(0).getPosId());
                if (tourContainers.get(0).getTypeInd().equals(Container.TypeIndicator.OUT))
                    processTours.setPosInd03(tourContainers.get(0).getPosInd());
            }
            else if (i == 3)
            {
                //Last Tour
                processTours.setTourId04(selectedToursData.get(3).getTourId());
                processTours.setCtrId04(tourContainers.get(0).getCtrId());
                processTours.setPosId04(tourContainers.get(0).getPosId());
                if (tourContainers.get(0).getTypeInd().equals(Container.TypeIndicator.OUT))
                    processTours.setPosInd04(tourContainers.get(0).getPosInd());
            }
        }

        return processTours;
    }
}
